/*
 * Robolectric tests of the guide's media features: the venue map, floor plans, the website, news
 * feeds and the Twitter stream. Configs are built with shippedConfig and served with serve before
 * the main screen opens. The map test reads the map object handed to the map screen's map fragment
 * directly: its markers, camera and marker-click listener. The floor-plan test points one image at
 * a local ServerSocket, which holds the request open and later drops it after the website has
 * replaced the plans. The Twitter test logs in through SocialProvider, acts in the app, then
 * checks the result by reading a status with a twitter4j client built from the app's stored token.
 */
package com.brivivel.android.app.fragments.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.WebViewFeatureFragment;
import com.brivivel.android.app.model.rss.RssFeed;
import com.brivivel.android.app.utils.rx.SocialManagerUtils;
import com.drasanex.lib.AccessToken;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import uk.co.senab.photoview.PhotoView;

public class MediaTest extends GuideTestBase {

    @Test
    public void mapPinsPlacesByGroupFiltersThemAndLeadsToAPlace() {
        GoogleMap google = map(open("ev-open", "Venue map"));
        assertTrue(until(() -> google.markers.size() == 2));
        // markers() renders each marker as its position plus the group named by its pin icon, so
        // order and icons are both checked.
        assertEquals("[lat/lng: (48.8566,2.3522) venue, lat/lng: (48.8575,2.354) hotel]", markers(google));
        assertTrue(google.camera != null);

        // The filter item replaces the map with the list of place groups.
        assertTrue(menu(R.id.menu_filter));
        content(MapFiltersFragment.class);
        assertTrue(shown().startsWith("All\nHotels\nVenue\n"));
        tap("Hotels");
        // Choosing the action bar item of id 1 after picking a group brings back the map screen,
        // now showing only that group's places.
        assertTrue(menu(1));
        GoogleMap hotels = map(content(MapFragment.class));
        assertTrue(until(() -> hotels.markers.size() == 1));
        assertEquals("[lat/lng: (48.8575,2.354) hotel]", markers(hotels));
        assertFalse(shown().contains("List"));
        // The marker-click listener the app registered is called directly, as a user's tap on a
        // pin would trigger it.
        hotels.markerClickListener.onMarkerClick(hotels.markers.get(0));
        content(PlaceFragment.class);
        assertTrue(shown().contains("Riverside Hotel\n12 River Road"));
        main.findViewById(R.id.icon).performClick();
        // The icon starts a geo: intent with the place's coordinates and its address as the query,
        // spaces encoded as '+'.
        assertEquals("geo:48.8575,2.354?q=12+River+Road", shadowOf(main).getNextStartedActivity().getData().toString());

        open("Venue map");
        tap("List");
        content(MapListFragment.class);
        // Opened again from the menu, the map's list shows both places again, so the hotel filter
        // does not carry over.
        assertTrue(shown().startsWith("Convention Center\n10 River Road\nRiverside Hotel\n12 River Road\n"));
        tap("Convention Center");
        content(PlaceFragment.class);
        assertTrue(shown().contains("Convention Center\n10 River Road"));
    }

    @Test
    public void floorPlansPageThroughTheirPhotosAndTheWebsiteLoadsItsPage() throws Exception {
        // A third plan, whose server holds the request until the page is left and then drops it.
        ServerSocket slow = new ServerSocket(0);
        // The port was picked free by the system; the timeout bounds the later accept to 10 s
        // instead of blocking the test forever.
        slow.setSoTimeout(10000);
        ObjectNode config = shippedConfig();
        // The basement plan is the third page, and its image URL points at the socket, which never
        // answers while the test runs on.
        ObjectNode basement = ((ArrayNode) feature(config, "exhibit-maps").get("maps")).addObject()
                .put("type", "exhibit-map").put("id", "em3").put("about", "Basement");
        basement.putObject("priority").put("manual", 3);
        basement.putObject("photo").putObject("origin").put("cropUrl", "http://127.0.0.1:" + slow.getLocalPort() + "/floor-b.png");
        serve(config);
        open("ev-open", "Floor plans");
        // plan() stays null until the page's PhotoView is shown and holds a drawable, that is
        // until the image has loaded.
        assertTrue(until(() -> plan() != null));
        assertFalse(shown().contains("Failed"));
        // menu returns false when the item is absent or hidden, so floor plans offer no search.
        assertFalse(menu(R.id.action_search));
        // The drop-down's title is the current plan's name followed by a down-pointing triangle.
        tap("Ground floor \u25BE");
        pick("First floor");
        assertTrue(until(() -> shown().contains("First floor \u25BE") && plan() != null));
        assertFalse(shown().contains("Failed"));

        open("Website");
        content(WebViewFeatureFragment.class);
        assertEquals("http://127.0.0.1:8765/web/index.html\n", webPages());
        // JavaScript is switched on in the website's web view.
        assertTrue(views(content().getView(), WebView.class).get(0).getSettings().getJavaScriptEnabled());
        // The basement's load, begun beside the first floor, fails now: it must not reach the page.
        slow.accept().close();
        // accept above returned once the app connected for the basement image, and closing that
        // connection sends no response, so the load fails after the website is shown.
        slow.close();
        // These 3 s of frames let the failed load's handling run while the plans screen is gone.
        frames(3000);
    }

    @Test
    public void newsListsEachFeedWithThumbnailsSearchAndDetails() throws Exception {
        ObjectNode config = shippedConfig();
        ((ArrayNode) feature(config, "news").get("feeds")).addObject().put("type", "feed").put("id", "feed3")
                .put("title", "Old feed").put("url", "http://127.0.0.1:8765/rss/gone.xml").putObject("priority").put("manual", 3);
        // The added third feed points at a file the server does not have.
        serve(config);
        open("ev-open", "News");
        assertTrue(waitText("Keynote speakers announced"));
        // The first line is the feed picker's title, then each entry's formatted date and time and
        // its title.
        assertTrue(shown(), shown().startsWith("Conference news \u25BE\n6/2/25 9:00 AM\nKeynote speakers announced\n"));
        ListView list = views(content().getView(), ListView.class).get(0);
        assertEquals("http://127.0.0.1:8765/images/banner.png", ((RssFeed.RssEntry) list.getAdapter().getItem(0)).imageURL);
        // Entries whose feed item has no image have a null imageURL, while the first carries the
        // banner's URL.
        assertEquals(null, ((RssFeed.RssEntry) list.getAdapter().getItem(1)).imageURL);
        // The query appears in an entry's body, not its title, so search covers the entry text.
        search("central station");
        assertTrue(until(() -> !shown().contains("Keynote speakers announced")));
        assertTrue(shown().contains("Venue and travel"));
        tap("Venue and travel");
        content(NewsDetailsFragment.class);
        assertTrue(shown().contains("Venue and travel"));
        assertTrue(webPages(), webPages().contains("five minutes from the central station"));
        // The details page is wrapped in HTML that includes a viewport meta tag.
        assertTrue(webPages().contains("<meta name=\"viewport\""));

        main.onBackPressed();
        // Back from the details returns to the feed pager.
        content(PagerFragment.class);
        tap("Conference news \u25BE");
        pick("Organisers' blog");
        assertTrue(until(() -> shown().contains("What we learned from last year's feedback")));
        // Picking another feed replaces the list with that feed's entries.
        assertFalse(shown().contains("Venue and travel"));
        tap("Organisers' blog \u25BE");
        pick("Old feed");
        assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // A feed whose URL cannot be loaded shows an alert with this message instead of a list.
        assertEquals(main.getString(R.string.incorrect_news_feed_url), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void twitterStreamTweetActionsAndNewTweetGoThroughTheUsersTwitter() throws Exception {
        // The user logs in before the Twitter feature opens.
        loggedIn("ev-open", "alice@example.com", "alice123");
        open("ev-open", "Twitter");
        assertTrue(waitText("Doors open at 9:00 tomorrow #brivivel"));
        String shown = shown();
        // Each tweet shows name, handle, a relative age and its text; the absent tweet shows the
        // stream does not list every status.
        assertTrue(shown, shown.startsWith("Brivivel\n@brivivel\n10m\nDoors open at 9:00 tomorrow #brivivel\nDave Okafor\n"));
        assertFalse(shown.contains("We are hiring"));
        tap("Keynote speakers announced #brivivel");
        content(TweetDetailsFragment.class);
        assertTrue(waitText("@brivivel"));
        tap(main.findViewById(R.id.star));
        // Before Twitter is connected, starring only shows a toast asking to connect.
        assertEquals(main.getString(R.string.please_connect_twitter), ShadowToast.getTextOfLatestToast());

        // A new tweet asks to connect Twitter first.
        main.onBackPressed();
        content(PagerFragment.class);
        // The new-tweet item of id 1 first asks to connect Twitter; the positive button connects
        // it and opens the compose screen.
        assertTrue(menu(1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        content(NewTweetFragment.class);
        EditText message = views(content().getView(), EditText.class).get(0);
        // The compose text starts with the hashtag and a trailing space, so appended words follow
        // it.
        assertEquals("#brivivel ", message.getText().toString());
        message.append("See you there");
        assertTrue(menu(R.id.send_send_send));
        // Sending returns from the compose screen once posted; the server's log line shows the
        // full text sent.
        assertTrue(until(() -> !(content() instanceof NewTweetFragment)));
        assertEquals(main.getString(R.string.sucessfully_posted), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Twitter stand-in posted: #brivivel See you there")));

        // Connected: star and retweet act as the user.
        content(PagerFragment.class);
        tap("Keynote speakers announced #brivivel");
        TweetDetailsFragment details = content(TweetDetailsFragment.class);
        assertTrue(waitText("@brivivel"));
        tap(main.findViewById(R.id.star));
        tap(main.findViewById(R.id.retweet));
        // The token is the one the app stored when Twitter was connected, so the twitter4j client
        // below acts as the same user.
        AccessToken token = SocialManagerUtils.initializeSocialManager(details).getTwitterSocialNetwork().getAccessToken();
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer("k", "s");
        twitter.setOAuthAccessToken(new twitter4j.auth.AccessToken(token.token, token.secret));
        // Starring and retweeting reach the server asynchronously, so the status is read again
        // until both flags are set.
        assertTrue(until(() -> {
            Status status = showStatus(twitter, 900003);
            return status.isFavorited() && status.isRetweetedByMe();
        }));
    }

    /**
     * TwitterException is checked, and a BooleanSupplier cannot throw it, so it is rethrown
     * unchecked.
     */
    private static Status showStatus(Twitter twitter, long id) {
        try {
            return twitter.showStatus(id);
        } catch (TwitterException e) {
            throw new RuntimeException(e);
        }
    }

    /** The drawable of the floor plan page shown. */
    private Drawable plan() {
        // Only PhotoViews shown on screen count, so a page off screen yields nothing.
        List<PhotoView> plans = views(content().getView(), PhotoView.class);
        return plans.isEmpty() ? null : plans.get(0).getDrawable();
    }

    private static String markers(GoogleMap map) {
        List<String> list = new ArrayList<>();
        for (Marker m : map.markers) {
            // Icons other than the venue and hotel pins print their resource id, so an unexpected
            // pin still shows in the message.
            list.add(m.position + " " + (m.icon.resourceId == R.drawable.map_pin_venue ? "venue" : m.icon.resourceId == R.drawable.map_pin_hotel ? "hotel" : "" + m.icon.resourceId));
        }
        return list.toString();
    }

    /** The stand-in map the map screen was given. */
    private GoogleMap map(Fragment screen) {
        // A one-element array lets the callback store the map, since a lambda cannot assign a
        // local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.fragment_map_root_container))
                .getMapAsync(m -> map[0] = m);
        // getMapAsync may call back later, so this waits for the map before returning it.
        assertTrue(until(() -> map[0] != null));
        return map[0];
    }
}
