/*
 * Drives the event feed for ev-open through MainActivity against the test server. Other users act
 * through raw JSON-RPC calls from TimelineTestSupport, while the app's user acts through taps,
 * drags and popup items on the rendered rows. Each test starts the activity, waits for a row by
 * its text with waitRow, then checks the screen, the server's copy of the data, or what keen
 * returns. The first test never logs the app in. The other two log in through the app's
 * SocialProvider before startMain, so the feed opens signed in. Because row scrolls the list page
 * by page while it searches, looking up a row also moves the list.
 */
package com.brivivel.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.fragments.guide.SponsorDetailsFragment;
import com.brivivel.android.app.fragments.profile.SignupFragment;
import com.brivivel.android.app.model.timeline.TimeLineItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The feed (the start screen of an event), the quick poll and ads. */
public class TimeLineFragmentTest extends TimelineTestSupport {

    @Test
    public void feedMergesItsSourcesNewestFirstLoadsOlderAndRefreshes() throws Exception {
        // The session comes from the login RPC alone, so the app itself starts logged out; the
        // login card and the sign-up prompt below both depend on that.
        String bob = session("bob@example.com", "bob123");
        for (int i = 1; i <= 30; i++) rpc(bob, "timelineCreatePost", "Note " + i, null);
        MainActivity main = startMain(EVENT);
        waitRow(main, "Note 30");
        // A keen "view" entry whose target is "timeline" shows that opening the feed was reported.
        assertTrue(keen("view").stream().anyMatch(e -> "timeline".equals(e.get("target"))));

        // Without a profile: a login card, then recents, ads and the newest page of 30 items.
        for (String s : new String[]{"Create a profile or log in", "people joined", "See the full Twitter stream",
                "See the news stream", "Acme builds everything you need", "Our partner's booth", "Note 1"}) {
            assertTrue(s, row(main, s) != null);
        }
        // The welcome post is older than the thirty notes, so it must stay absent until the older
        // items are loaded.
        assertNull(row(main, "Welcome to the Brivivel Demo Conference"));
        ListView list = timeline(main);
        // The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // reaches the TimeLineAdapter's own items.
        List<? extends TimeLineItem> items = ((TimeLineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems();
        for (int i = 1; i < items.size(); i++) {
            // A stamp may equal the one above it but never be later, so two equal stamps pass,
            // while a later stamp below an earlier one fails.
            assertFalse(items.get(i).getTimeStamp().after(items.get(i - 1).getTimeStamp()));
        }

        // A drag at the bottom loads the older items; content hidden by an admin stays out.
        list.setSelection(list.getCount() - 1);
        // The list is first laid out at its last row so that the upward drag counts as a pull past
        // the end.
        settle(300);
        // A negative dy moves the finger up by 300 pixels in ten move events.
        drag(main.findViewById(R.id.swipe_layout), -300);
        waitRow(main, "Welcome to the Brivivel Demo Conference");
        // This is checked only after the older page has arrived, so the hidden post would be in
        // the list by now if it were not filtered.
        assertNull(row(main, "Buy cheap followers"));

        // Pull to refresh brings what was posted since.
        rpc(bob, "timelineCreatePost", "Fresh from the hall", null);
        // The list goes back to the top because the swipe layout only starts a refresh when its
        // list cannot scroll further up; pullToRefresh asserts isRefreshing.
        list.setSelection(0);
        settle(300);
        pullToRefresh(main.findViewById(R.id.swipe_layout));
        waitRow(main, "Fresh from the hall");

        // Posting needs a profile first: a prompt leads to sign-up.
        click(main.findViewById(R.id.post_message_button));
        // With no profile in the app, the post button shows a dialog, and its positive button must
        // lead to SignupFragment.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> current(main) instanceof SignupFragment, 5000));
    }

    @Test
    public void quickPollIsVotedAndThanked() throws Exception {
        // This login goes through the app, so the feed opens signed in, and the returned session
        // lets serverItem read the poll as this user.
        String alice = login("alice@example.com", "alice123");
        MainActivity main = startMain(EVENT);
        View poll = waitRow(main, "Which track are you most excited about?");
        // withText finds the shown TextView labelled Design inside the poll row, and click asserts
        // that the view accepted the click.
        click(withText(poll, "Design"));
        click(poll.findViewById(R.id.submit_button));

        assertTrue(waitFor(() -> row(main, "Thank you for voting!") != null, 5000));
        // serverItem returns the newest server entry whose question contains the text; after the
        // user picks Design, its voted field reads 2.
        assertEquals(2, serverItem(alice, "Which track").path("voted").asInt());
        // The first keen "vote" entry must name the same poll id as the server's entry, which ties
        // the report to this poll.
        assertEquals(serverItem(alice, "Which track").path("id").asText(), keen("vote").get(0).get("poll"));
    }

    /**
     * The 6000dp-high screen overrides the 3000dp one in TimelineTestSupport, so more rows fit on
     * screen at once and all four ads can be visible long enough to be reported.
     */
    @Test
    @Config(qualifiers = "w400dp-h6000dp")
    public void adsOpenTheirLinkAndTargetReportAndHide() throws Exception {
        String carol = login("carol@example.com", "carol123");
        MainActivity main = startMain(EVENT);
        // Ads on screen for 3 s are reported once.
        assertTrue(waitFor(() -> keen("ads.view").size() == 4, 8000));
        // Carol voted before: her poll row shows her answer.
        assertTrue(row(main, "Your answer: Design") != null);

        click(waitRow(main, "Acme builds everything you need").findViewById(R.id.button));
        // getNextStartedActivity returns the intent that the tap launched, and its data must be
        // the ad's link.
        assertEquals("http://acme.example", shadowOf(main).getNextStartedActivity().getDataString());
        // Index 0 holds because the banner tap is the first ad action in this test.
        Map<String, Object> action = keen("ads.action").get(0);
        assertEquals("ads.banner", action.get("adType"));
        // attendeeId finds the badge name in the attendeeAll RPC reply, so the report must carry
        // the server id of the signed-in user.
        assertEquals(attendeeId("Carol Diaz"), action.get("attendee"));
        click(waitRow(main, "Try the Globex app").findViewById(R.id.button));
        // The second ad's button opens a store page, which is checked from the next started intent
        // in the same way.
        assertEquals("https://play.google.com/store/apps/details?id=com.globex.app",
                shadowOf(main).getNextStartedActivity().getDataString());

        // A tap on the sponsor area, rather than the button, opens the sponsor's details inside
        // the activity instead of a link.
        click(waitRow(main, "Acme builds everything you need").findViewById(R.id.sponsor_layout));
        assertTrue(waitFor(() -> current(main) instanceof SponsorDetailsFragment && text(main).contains("Acme Corporation"), 5000));
        // Going back returns to the feed, so the next waitRow searches the timeline list again.
        main.onBackPressed();

        // A gallery ad opens its pictures; its target is the one the ad carries.
        View gallery = waitRow(main, "Our partner's booth");
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        // The pager's first child is the first picture; tapping it opens AdsGalleryFragment.
        click(pager.getChildAt(0));
        assertTrue(waitFor(() -> current(main) instanceof AdsGalleryFragment, 5000));
        main.onBackPressed();
        click(waitRow(main, "Our partner's booth").findViewById(R.id.sponsor_layout));
        // This ad opens a different sponsor than the banner, namely the target that the ad itself
        // carries.
        assertTrue(waitFor(() -> current(main) instanceof SponsorDetailsFragment && text(main).contains("Partner X"), 5000));
        main.onBackPressed();

        click(waitRow(main, "Acme builds everything you need").findViewById(R.id.moreButton));
        // popupItem picks Hide from the most recently shown popup window, after which the row must
        // leave the feed.
        popupItem("Hide");
        assertTrue(waitFor(() -> row(main, "Acme builds everything you need") == null, 5000));
        // eventually repeats the briefcaseSync RPC for up to 10 s until the reply contains an
        // ads-hide item, because the server may record the hide after the row is already gone.
        assertTrue(eventually(() -> rpc(carol, "briefcaseSync", (Object) null).toString().contains("\"type\":\"ads-hide\"")));
    }
}
