/*
 * Drives the app's profile screens under Robolectric against the server that AppTestBase starts.
 * Each test logs in through a SocialProvider, starts MainActivity and clicks through its
 * fragments, then reads the outcome back through the provider rather than the UI. Screens fill in
 * asynchronously, so each click that needs loaded data is preceded by a waitFor poll with an
 * 8-second limit. The helpers at the end find list rows with predicates over adapter items, so
 * tests pick badges and events by their content instead of fixed positions. The single-event test
 * stops the shared server and starts one that serves an edited config on the same port.
 */
package com.brivivel.android.app;

import static com.brivivel.android.app.AccountTest.alert;
import static com.brivivel.android.app.AccountTest.await;
import static com.brivivel.android.app.AccountTest.checkedInEvents;
import static com.brivivel.android.app.AccountTest.click;
import static com.brivivel.android.app.AccountTest.content;
import static com.brivivel.android.app.AccountTest.openSettings;
import static com.brivivel.android.app.AccountTest.field;
import static com.brivivel.android.app.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.fragments.BadgesListFragment;
import com.brivivel.android.app.fragments.EventCardFragment;
import com.brivivel.android.app.fragments.EventsListFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.fragments.settings.AppSettingsFragment;
import com.brivivel.android.app.fragments.settings.EventBadgeSettings;
import com.brivivel.android.app.model.SocialNetwork;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.model.profile.Profile;
import com.brivivel.android.app.providers.ReactiveDataFacade.EventCardTuple;
import com.brivivel.android.app.providers.SocialProvider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Predicate;

import okio.Okio;
import stubserver.StubServer;

/**
 * Social networks and their badge visibility, badge editing with the avatar upload to
 * S3 (and a single-event app's complete-profile check-in), picking a badge for a check-in and
 * checking out, from the app's own screens.
 */
public class ProfileTest extends AppTestBase {

    /**
     * Linking and unlinking networks from the settings screen, with the rule that the account
     * keeps at least one identity.
     */
    @Test
    public void connectAndDisconnectNetworksButNeverTheLastOne() {
        // This device's Facebook person belongs to another account; this one is known only by a
        // Twitter id.
        RuntimeEnvironment.getApplication().getSharedPreferences("drasanex_stand_in", Context.MODE_PRIVATE)
                .edit().putString("install_id", "dev1").commit();
        // Logging in with the Facebook id and then the Twitter id leaves the session on the
        // account that only the Twitter id belongs to.
        SocialProvider provider = social(null);
        provider.login(SocialNetwork.facebook, "dev1-4").toBlocking().first();
        provider.login(SocialNetwork.twitter, "solo-1").toBlocking().first();
        MainActivity main = startMain(null);
        AppSettingsFragment settings = openSettings(main);
        View twitter = main.findViewById(R.id.swSocialTwitter);
        // The switches are clicked only after the buttons layout is visible, so the clicks act on
        // a loaded profile.
        assertTrue(waitFor(() -> main.findViewById(R.id.buttons_layout).getVisibility() == View.VISIBLE, 8000));
        // alert runs the click and returns the dialog's message; with Twitter as the only linked
        // network, unlinking it is refused.
        assertEquals("Can not disconnect last Social Network.", alert(twitter::performClick));

        // An e-mail and password join the account through the sign-up screen in connect mode.
        main.findViewById(R.id.swSocialBrivivel).performClick();
        // The Brivivel switch opens the sign-up fragment; await returns it once it is the shown
        // content.
        SignupFragment connect = await(main, SignupFragment.class);
        type(connect, R.id.email_edit_text, "solo@example.com");
        type(connect, R.id.password_edit_text, "solo123");
        type(connect, R.id.password_repeat_edit_text, "solo123");
        click(connect, R.id.sign_up_button);
        // Connect mode is done when the same settings fragment instance is back as content and its
        // text shows the new e-mail.
        assertTrue(waitFor(() -> content(main) == settings && text(main).contains("solo@example.com"), 8000));

        // Networks join through their login; then Twitter can go.
        assertEquals("This Social Network is linked to another account",
                alert(main.findViewById(R.id.swSocialFacebook)::performClick));
        // Linking Google goes through its login; the expected id below shares the "dev1" prefix of
        // the install id written to preferences at the start.
        main.findViewById(R.id.swSocialGoogleplus).performClick();
        assertTrue(waitFor(() -> main.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()), 8000));
        Profile profile = provider.myProfile().toBlocking().first();
        assertEquals("dev1-3", profile.social.get("google"));
        assertTrue(profile.settings.get("google_metadata").contains("dev1-3"));
        // Clearing toasts means the next wait is met only by the toast that the Twitter removal
        // raises, not by the earlier profile_updated one.
        ShadowToast.reset();
        twitter.performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        profile = provider.myProfile().toBlocking().first();
        // Twitter is gone and the e-mail and Google identities remain; the string comparison also
        // fixes their order.
        assertEquals("[brivivel, google]", profile.social.keySet().toString());
        // The e-mail and password added through sign-up now log in on their own.
        assertTrue(provider.login("solo@example.com", "solo123").toBlocking().first() != null);
    }

    /**
     * Edits one badge's position and hides its Twitter link, then checks that only that badge
     * changed.
     */
    @Test
    public void editABadgeAndHideItsTwitterLink() {
        SocialProvider provider = social(null);
        provider.login("alice@example.com", "alice123").toBlocking().first();
        MainActivity main = startMain(null);
        openBadges(main);
        BadgesListFragment list = await(main, BadgesListFragment.class);
        // Selects the badge row by its company, whatever its position in the list.
        clickRow(list, b -> "Northwind".equals(((Badge) b).attrs.company));
        EventBadgeSettings edit = await(main, EventBadgeSettings.class);
        // Typing starts only once the form shows the badge's stored position, so the edit is made
        // on loaded data.
        assertTrue(waitFor(() -> "Product Lead".equals(field(edit, R.id.position_edit_text)), 8000));
        type(edit, R.id.position_edit_text, "Head of Product");
        // The Twitter row is an included layout; its switch is looked up inside it by the shared
        // social_switch id.
        CompoundButton twitterShown = (CompoundButton) main.findViewById(R.id.swSocialTwitter).findViewById(R.id.social_switch);
        // The link must be both visible and on before the click, so that the click turns it off.
        assertTrue(waitFor(() -> twitterShown.isShown() && twitterShown.isChecked(), 8000));
        twitterShown.performClick();
        shadowOf(main).clickMenuItem(R.id.submit);
        // Submitting returns to the same list fragment instance.
        assertTrue(waitFor(() -> content(main) == list, 8000));

        Badge saved = badge(provider, b -> "Northwind".equals(b.attrs.company));
        assertEquals("Head of Product", saved.attrs.position);
        // The icon was not touched, so it stays the server-hosted avatar image.
        assertEquals(main.getString(R.string.server_url) + "/images/avatar.png", saved.attrs.icon);
        assertEquals(Boolean.TRUE, saved.settings.get("disable_twitter"));
        // The other badge has no disable_twitter key at all, so the setting is stored per badge.
        assertNull(badge(provider, b -> "Maintainer".equals(b.attrs.position)).settings.get("disable_twitter"));
    }

    /**
     * Creates a badge whose avatar is taken from the linked network, and checks that the uploaded
     * bytes match the image the app read.
     */
    @Test
    public void newBadgeTakesTheNetworkAvatarUploadedToS3() throws Exception {
        SocialProvider provider = social(null);
        provider.login("alice@example.com", "alice123").toBlocking().first();
        MainActivity main = startMain(null);
        openBadges(main);
        BadgesListFragment list = await(main, BadgesListFragment.class);
        ListView rows = (ListView) list.getView().findViewById(R.id.badges_list);
        // Three rows: two existing badges plus the footer, which is why index 2 is the row clicked
        // next.
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 3, 8000));
        // The footer row adds a badge.
        rows.getAdapter().getView(2, null, rows).performClick();
        EventBadgeSettings edit = await(main, EventBadgeSettings.class);
        ImageView avatarView = (ImageView) main.findViewById(R.id.avatar_image_view);
        // The initial avatar is kept so that the change can be detected by drawable identity.
        assertTrue(waitFor(() -> avatarView.getDrawable() != null, 8000));
        Drawable before = avatarView.getDrawable();
        avatarView.performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // The picker offers three choices, and index 2 is the linked network's avatar.
        assertEquals(3, shadowOf(pick).getAdapter().getCount());
        // Camera, gallery, then the linked Twitter's avatar, which shows once it is in.
        shadowOf(pick).clickOnItem(2);
        assertTrue(waitFor(() -> avatarView.getDrawable() != before, 8000));
        type(edit, R.id.name_edit_text, "Alice M.");
        type(edit, R.id.company_edit_text, "Fabrikam");
        shadowOf(main).clickMenuItem(R.id.submit);
        assertTrue(waitFor(() -> content(main) == list, 8000));

        Badge created = badge(provider, b -> "Fabrikam".equals(b.attrs.company));
        // The icon is passed as the failure message so that a mismatch shows the actual URL; it
        // must sit under the S3 endpoint's kitapps.photo path.
        assertTrue(created.attrs.icon, created.attrs.icon.startsWith(main.getString(R.string.s3_endpoint) + "/kitapps.photo/"));
        // The avatar the network gave, as the app read it, is what S3 keeps at that URL.
        Uri avatar = Uri.parse("android.resource://" + main.getPackageName() + "/" + main.getApplicationInfo().icon);
        byte[] picked;
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(avatar)) {
            picked = Okio.buffer(Okio.source(in)).readByteArray();
        }
        // The uploaded object is fetched from its URL and compared with those bytes one for one.
        try (InputStream in = new URL(created.attrs.icon).openStream()) {
            assertArrayEquals(picked, Okio.buffer(Okio.source(in)).readByteArray());
        }
    }

    /**
     * Runs under the single-event application flavour, where completing the profile also checks
     * the user in.
     */
    @Test
    @Config(application = Flavours.SingleEventApp.class)
    public void completeTheProfileOfASingleEventAppChecksIn() throws Exception {
        // This build's backend serves it the shipped config as a single-event one, without tickets.
        ObjectNode config = (ObjectNode) new ObjectMapper().readTree(new File("src/main/assets/config.json"));
        ((ObjectNode) config.path("data")).put("capacity", "single").remove("ticketing");
        // The edited config is written to a fresh temp directory so that the source asset stays
        // unchanged.
        File assets = Files.createTempDirectory("single").toFile();
        new ObjectMapper().writeValue(new File(assets, "config.json"), config);
        // The running server is stopped first, because the new one takes the same port.
        server.stop();
        // The property is set only for the start call and cleared in finally, so it does not leak
        // into later tests even when start throws.
        System.setProperty("stubserver.assets", assets.getPath());
        try {
            // The port comes from server_url, which keeps the app's requests reaching the
            // restarted server.
            server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort());
        } finally {
            System.clearProperty("stubserver.assets");
        }
        SocialProvider provider = social(null);
        provider.login("erin@example.com", "erin123").toBlocking().first();
        MainActivity main = startMain(null);
        View complete = main.findViewById(R.id.create_profile_button);
        // The main screen's button is clicked only once its label reads "Complete profile".
        assertTrue(waitFor(() -> "Complete profile".equals(((TextView) complete.findViewById(R.id.text)).getText().toString()), 8000));
        complete.performClick();
        EventBadgeSettings edit = await(main, EventBadgeSettings.class);
        type(edit, R.id.name_edit_text, "Erin W.");
        shadowOf(main).clickMenuItem(R.id.submit);
        // Leaving the badge editor, to whatever screen follows, marks the save as done.
        assertTrue(waitFor(() -> !(content(main) instanceof EventBadgeSettings), 8000));

        // Checked in to the app's one event (the stand-in's first) with the new badge.
        Attendee me = provider.attendeeMe().toBlocking().first();
        // The attendee read from the server is checked in and carries the badge that was just
        // saved.
        assertTrue(me.checkedIn);
        assertEquals("Erin W.", me.badge.attrs.name);
        // keen("profile") holds exactly one record after the single save.
        assertEquals(1, keen("profile").size());
        assertTrue(waitFor(() -> main.findViewById(R.id.profile_container).getVisibility() == View.VISIBLE, 8000));
    }

    /**
     * Creates a second badge before starting, then checks in to an event with the older badge.
     */
    @Test
    public void pickAnotherBadgeForACheckIn() {
        SocialProvider provider = social(null);
        provider.login("erin@example.com", "erin123").toBlocking().first();
        // Created through the provider before MainActivity starts, so the list already holds it as
        // the newest badge.
        provider.badgeCreate("Erin W.", null, "Side Project", null, null).toBlocking().first();
        MainActivity main = startMain(null);
        openCard(main, "ev-open").getView().findViewById(R.id.btn_check_in).performClick();

        // The newest badge comes first and is chosen; the user picks the older one.
        BadgesListFragment pick = await(main, BadgesListFragment.class);
        ListView badgeRows = (ListView) pick.getView().findViewById(R.id.badges_list);
        assertTrue(waitFor(() -> badgeRows.getAdapter().getCount() == 3, 8000));
        // Choosing by company selects the older badge over the preselected newest one.
        clickRow(pick, b -> "Adatum".equals(((Badge) b).attrs.company));
        shadowOf(main).clickMenuItem(R.id.checkin);
        // The check-in starts a new activity, whose eventId extra must name the event.
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 8000));
        assertEquals("ev-open", shadowOf(main).getNextStartedActivity().getStringExtra("eventId"));
        // Read through a provider for "ev-open", which returns this user's attendee record for
        // that event.
        assertEquals("Adatum", social("ev-open").attendeeMe().toBlocking().first().badge.attrs.company);
    }

    /**
     * Checks out of one event through the left drawer's row button and its confirmation.
     */
    @Test
    public void checkOutFromTheLeftMenu() {
        social(null).login("bob@example.com", "bob123").toBlocking().first();
        MainActivity main = startMain(null);
        // Starts from three checked-in events.
        assertTrue(waitFor(() -> checkedInEvents(main).size() == 3, 8000));
        ListView menu = (ListView) main.findViewById(R.id.left_drawer).findViewById(R.id.list);
        // Finds the drawer row whose item is the EventCardTuple for "ev-code".
        int row = position(menu, t -> t instanceof EventCardTuple && "ev-code".equals(((EventCardTuple) t).first.id));
        // The row view is built from the adapter so that its checkout button can be clicked
        // directly.
        View view = menu.getAdapter().getView(row, null, menu);
        view.findViewById(R.id.checkout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to check out of Partner Summit?", shadowOf(confirm).getMessage());
        // Confirming sends the checkout; cancelling would keep the event.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(waitFor(() -> checkedInEvents(main).size() == 2, 8000));
        assertFalse(checkedInEvents(main).contains("Partner Summit"));
        // The first "checkout" record names the event's id as objectId.
        assertEquals("ev-code", keen("checkout").get(0).get("objectId"));
        // The server no longer lists the user as checked in there.
        assertFalse(social("ev-code").attendeeMe().toBlocking().first().checkedIn);
    }

    // ---- helpers

    /** The event's card, from the events list, with its check-in button ready. */
    static EventCardFragment openCard(MainActivity main, String eventId) {
        // Takes the list from the events fragment once it is shown.
        ListView events = (ListView) await(main, EventsListFragment.class).getView().findViewById(R.id.list);
        // Waits until the event's row is present, because clickRow needs a match.
        assertTrue(waitFor(() -> position(events, t -> t instanceof EventCardTuple && eventId.equals(((EventCardTuple) t).first.id)) >= 0, 8000));
        clickRow(events, t -> t instanceof EventCardTuple && eventId.equals(((EventCardTuple) t).first.id));
        EventCardFragment card = await(main, EventCardFragment.class);
        // The card counts as ready once its text shows "Check in".
        assertTrue(waitFor(() -> text(main).contains("Check in"), 8000));
        return card;
    }

    /**
     * Opens settings, waits for the "Profiles" text, then opens the badges list.
     */
    private static void openBadges(MainActivity main) {
        openSettings(main);
        assertTrue(waitFor(() -> text(main).contains("Profiles"), 8000));
        main.findViewById(R.id.badges_button).performClick();
    }

    /**
     * Scans the first page of the server's badge list and returns the first match; no match fails
     * the test with an AssertionError instead of a null.
     */
    private static Badge badge(SocialProvider provider, Predicate<Badge> which) {
        for (Badge b : provider.badgesList().toBlocking().first().items) {
            if (which.test(b)) {
                return b;
            }
        }
        throw new AssertionError("no such badge");
    }

    /**
     * Waits for a matching row and then clicks it, so callers may pass a list that is still
     * loading.
     */
    private static void clickRow(BadgesListFragment list, Predicate<Object> which) {
        ListView rows = (ListView) list.getView().findViewById(R.id.badges_list);
        assertTrue(waitFor(() -> position(rows, which) >= 0, 8000));
        clickRow(rows, which);
    }

    /**
     * Needs a matching row to exist, as the overload above ensures by waiting; passes the
     * adapter-built view, the position and an id of 0 to performItemClick.
     */
    private static void clickRow(ListView rows, Predicate<Object> which) {
        int at = position(rows, which);
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, 0);
    }

    /**
     * Returns the first position whose item passes the predicate, or -1; a null adapter gives -1
     * too, which lets waitFor poll before the list is bound.
     */
    private static int position(ListView list, Predicate<Object> which) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (which.test(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
