/*
 * Robolectric tests of the guide's list features, driven through the screen. Each test builds a
 * config from the app's shipped one with shippedConfig and can add or reshape features in it. It
 * then restarts the server with serve before the main screen first fetches the config. Features
 * are opened by their left-menu rows, and the visible text from shown() is compared in screen
 * order. Rows are tapped, and the tests check detail screens, the HTML given to their web views,
 * analytics events held by KeenClient and queued downloads.
 */
package com.brivivel.android.app.fragments.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Parcel;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.schedule.SessionFragment;
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment;
import com.brivivel.android.app.model.config.AppStageConfig;
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.providers.HoustonProvider;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import io.keen.client.android.KeenClient;

import java.util.ArrayList;
import java.util.List;

public class GuideListsTest extends GuideTestBase {

    @Test
    public void speakersAndStaffAreGroupedAndSearchableWithDetailTabsAndDocuments() throws Exception {
        // Staff: the speakers again under the "members" key, grouped by their groups.
        ObjectNode config = shippedConfig();
        // deepCopy detaches the copy, so the edits below change only the new staff feature and
        // leave the Speakers feature in the config as it was.
        ObjectNode staff = feature(config, "speakers").deepCopy();
        // Each put returns the same ObjectNode, so the calls chain; sorting by group makes the
        // list's headers group names, as checked further down.
        staff.put("type", "feature-staff").put("id", "staff").put("name", "Staff").put("sorting", "group");
        // remove returns the array it takes out, so the people move from the "speakers" key to the
        // "members" key in one step.
        staff.set("members", staff.remove("speakers"));
        ((ArrayNode) config.at("/data/features")).add(staff);
        // Must run before open starts the main screen, since serve replaces the server the app
        // fetches its config from.
        serve(config);

        open("ev-open", "Speakers");
        // The screen text is the assertion message, so a failing order prints what was shown; here
        // a single letter heads each person.
        assertTrue(shown(), shown().startsWith("L\nAda Lovelace\nCTO\nAnalytical Engines\nT\nAlan Turing\n"));
        search("bletchley");
        // Filtering is asynchronous, so until redraws and retries for up to 10 s; the check needs
        // both the match shown and the other person gone.
        assertTrue(until(() -> shown().startsWith("T\nAlan Turing\n") && !shown().contains("Ada Lovelace")));

        open("Staff");
        // Grouped by group, a member with no group falls under an "Uncategorized" header placed
        // after the named group.
        assertTrue(shown(), shown().startsWith("Keynote speakers\nAda Lovelace\nCTO\nAnalytical Engines\nUncategorized\nAlan Turing\n"));
        tap("Ada Lovelace");
        content(SpeakerDetailsFragment.class);
        // The details page is HTML built from the description, followed by a mailto link made from
        // the person's email.
        assertTrue(webPages().contains("<p>Writes programs for machines not yet built.</p><p><a href=\"mailto:ada@example.com\">"));
        // The details event names both the person and the feature they were opened from, so the
        // same person from Speakers would carry a different parentId.
        assertTrue(KeenClient.client().events.get("brivivel-demo").stream().anyMatch(e ->
                "details".equals(e.get("action")) && "sp1".equals(e.get("objectId")) && "staff".equals(e.get("parentId"))));
        tap("Sessions");
        // The Sessions tab lists only sessions the person takes part in, so a third session of the
        // schedule is absent.
        assertTrue(until(() -> shown().contains("Opening keynote") && shown().contains("Panel: the future of events")));
        assertFalse(shown().contains("Building offline apps"));
        tap("Documents");
        assertTrue(waitText("Biography"));
        tap("Biography");
        // Tapping a document queues one download whose title is the document's name and whose URI
        // is its file on the local server.
        assertEquals("Biography http://127.0.0.1:8765/files/ada.pdf", download());
    }

    @Test
    public void sponsorsCompaniesAndExhibitorsAreGroupedAndAboutListsOrOpensItsSections() throws Exception {
        // Companies: sponsors under "companies", their levels under "categories"; and a second
        // about feature with a single section.
        ObjectNode config = shippedConfig();
        // addObject appends an empty node to the features array and returns it, so the puts fill
        // in the new feature in place.
        ObjectNode companies = ((ArrayNode) config.at("/data/features")).addObject()
                .put("type", "feature-companies").put("id", "companies").put("name", "Companies").put("sorting", "level");
        // A company's category array refers to a category by its id; k1 is what puts Umbrella
        // under the "Partners" header checked below.
        companies.putArray("categories").addObject().put("id", "k1").put("type", "category").put("name", "Partners");
        companies.putArray("companies").addObject().put("type", "company").put("id", "co1").put("name", "Umbrella")
                .put("description", "<p>Umbrellas for all.</p>").putArray("category").add("k1");
        // A second about feature with a single section, which opens its details at once instead of
        // listing.
        ObjectNode venue = ((ArrayNode) config.at("/data/features")).addObject()
                .put("type", "feature-about").put("id", "venue").put("name", "Venue info");
        venue.putArray("sections").addObject().put("type", "about-section").put("id", "vi1").put("title", "Opening hours")
                .put("content", "<p>From 8:00 to 20:00.</p>");
        serve(config);

        open("ev-open", "Sponsors");
        assertTrue(shown(), shown().startsWith("Gold\nAcme Corporation\nSilver\nInitech\n"));
        tap("Acme Corporation");
        content(SponsorDetailsFragment.class);
        // The website link is appended after the description's HTML.
        assertTrue(webPages().contains("<p>Makers of everything.</p><p><a href=\"http://acme.example\">"));
        tap("Documents");
        assertTrue(waitText("Brochure"));

        open("Companies");
        assertTrue(shown(), shown().startsWith("Partners\nUmbrella\n"));
        tap("Umbrella");
        content(SponsorDetailsFragment.class);
        assertTrue(webPages().contains("<p>Umbrellas for all.</p>"));

        open("Exhibitors");
        // Exhibitors show a second line under each name, and one with no category falls under
        // "Uncategorized" after the named category.
        assertTrue(shown(), shown().startsWith("Software\nGlobex\nB12\nUncategorized\nHooli\nC3\n"));
        tap("Globex");
        content(ExhibitorDetailsFragment.class);
        assertTrue(webPages().contains("<p>Global exports.</p>"));
        tap("Documents");
        assertTrue(waitText("Product sheet"));
        // Handed on as an ad's target, an exhibitor is parcelled and read back with its files.
        List<AppStageConfig> configs = new ArrayList<>();
        get(HoustonProvider.class, "ev-open").getApplicationConfig().first().subscribe(configs::add);
        // The subscription above receives the app config asynchronously, so this waits for the
        // first one before reading it.
        assertTrue(until(() -> !configs.isEmpty()));
        Exhibitor globex = ((ExhibitorsFeature) configs.get(0).data.getFeatureById("exhibitors")).getItems().stream()
                .filter(e -> "Globex".equals(e.company)).findFirst().get();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(globex, 0);
        // Writing leaves the position at the end of the data, so it is reset to 0 before reading
        // back.
        parcel.setDataPosition(0);
        // The read-back exhibitor still carries its file list, so files are part of what the
        // exhibitor writes to the parcel.
        assertEquals("Product sheet", ((Exhibitor) parcel.readParcelable(Exhibitor.class.getClassLoader())).files.get(0).name);

        open("About");
        assertTrue(shown(), shown().startsWith("The conference\nGetting there\n"));
        tap("Getting there");
        content(AboutDetailsFragment.class);
        assertTrue(webPages().contains("<p>Take the metro to River Road.</p>"));
        // Sections of the about feature are logged with the feature's id as parentId.
        assertTrue(KeenClient.client().events.get("brivivel-demo").stream().anyMatch(e ->
                "details".equals(e.get("action")) && "ab2".equals(e.get("objectId")) && "about".equals(e.get("parentId"))));
        open("Venue info");
        content(AboutDetailsFragment.class);
        assertTrue(shown().contains("Opening hours"));
        assertTrue(webPages().contains("<p>From 8:00 to 20:00.</p>"));
    }

    /**
     * The menu's search runs over people and features at once, showing each group of matches under
     * its own header.
     */
    @Test
    public void searchFromTheMenuMergesMatchesOfPeopleAndFeaturesAndOpensThem() {
        // No serve here: the server started by the base class provides the shipped config
        // unchanged.
        main = startMain("ev-open");
        main.findViewById(R.id.search_view).performClick();
        content(SearchFragment.class);
        search("northwind");
        assertTrue(until(() -> shown().startsWith("People\nAlice Martin\n")));
        search("river");
        // One query can match about sections, map places and their addresses together; each match
        // is listed under its feature's name.
        assertTrue(until(() -> shown().startsWith("About\nGetting there\nVenue map\nConvention Center\n10 River Road\nRiverside Hotel\n")));
        search("hall");
        assertTrue(until(() -> shown().startsWith("Schedule\nOpening keynote\n")));
        String shown = shown();
        assertTrue(shown.contains("Panel: the future of events") && shown.contains("Venue map\nConvention Center"));
        // The results are replaced for each query, so the groups and places matched only by
        // earlier queries are gone.
        assertFalse(shown.contains("People") || shown.contains("Riverside Hotel"));
        tap("Panel: the future of events");
        assertTrue(content(SessionFragment.class).getView() != null);
        assertTrue(shown().contains("Hall A"));
    }

    /** The one download queued: title and URL. */
    private String download() {
        // Robolectric's DownloadManager records each enqueued request, which is read back here
        // instead of downloading anything.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        long id = 0;
        // Request ids are not known, so ids are tried from 0 upward; the count asserted just above
        // ensures one is found.
        while (downloads.getRequest(id) == null) {
            id++;
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        return request.getTitle() + " " + request.getUri();
    }
}
