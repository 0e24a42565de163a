/*
 * Checks bookmarks end to end on the guide screens. A long press answered with Yes on a speaker,
 * sponsor, exhibitor, map place or person saves a FollowBriefcase, and the Bookmarks feature lists
 * these first per event and then per feature. The follows helper reads the user's follow
 * briefcases back from the server through SocialProvider.briefcaseSync and keys them by target id.
 * Bookmarks made before login stay on the device, unsent, until a refresh merges them with the
 * server's; the third test triggers that refresh by calling the layout's listener directly.
 */
package com.brivivel.android.app.fragments.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.RuntimeEnvironment.getApplication;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.ModalEventActivity;
import com.brivivel.android.app.fragments.bookmarks.BookmarkEventFragment;
import com.brivivel.android.app.fragments.bookmarks.BookmarksFragment;
import com.brivivel.android.app.model.briefcase.Briefcase;
import com.brivivel.android.app.model.briefcase.FollowBriefcase;
import com.brivivel.android.app.providers.SocialProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;

public class BookmarksTest extends GuideTestBase {

    @Test
    public void guideItemsAndPeopleBookmarkedByLongPressAreListedByFeature() {
        // Because the user is logged in first, each bookmark below is saved to the server, where
        // follows can see it.
        SocialProvider social = loggedIn("ev-open", "alice@example.com", "alice123");
        open("ev-open", "Speakers");
        bookmark("Ada Lovelace");
        open("Sponsors");
        bookmark("Acme Corporation");
        open("Exhibitors");
        bookmark("Globex");
        open("Venue map");
        // The venue map has to be switched to its List view before its places can be long-pressed.
        tap("List");
        content(MapListFragment.class);
        bookmark("Convention Center");
        open("People");
        bookmark("Bob Chen");
        // until polls because the saves reach the server after the taps; five means one bookmark
        // per feature used above.
        assertTrue(until(() -> follows(social).size() == 5));
        Map<String, String> follows = follows(social);
        // Removing by value drops the person's entry, whose id the test does not fix; if no
        // attendee follow exists, remove returns false and the test fails.
        assertTrue(follows.values().remove("attendee@ev-open"));
        assertEquals("{ex1=exhibitor@ev-open, pl1=mapPlace@ev-open, sp1=speaker@ev-open, spo1=sponsor@ev-open}", follows.toString());

        open(null, "Bookmarks");
        content(BookmarkEventFragment.class);
        // The event's row counts all five bookmarks made above.
        assertTrue(waitText("Brivivel Demo Conference\n5 bookmarks"));
        tap("Brivivel Demo Conference");
        content(BookmarksFragment.class);
        assertTrue(waitText("Bob Chen"));
        String shown = shown();
        for (String group : new String[]{"People\nBob Chen", "Speakers\nAda Lovelace", "Sponsors\nAcme Corporation",
                "Exhibitors\nGlobex", "Venue map\nConvention Center"}) {
            assertTrue(shown, shown.contains(group));
        }
        // Items that were never bookmarked must stay out of the list.
        assertFalse(shown.contains("Alan Turing") || shown.contains("Initech"));

        longPress("Globex");
        assertTrue(shown().contains("Remove the bookmark?"));
        tap("Yes");
        assertTrue(until(() -> !shown().contains("Globex")));
        // Removing a bookmark keeps the briefcase on the server but marks it hidden, which follows
        // reports with a leading "-".
        assertTrue(until(() -> follows(social).get("ex1").startsWith("-")));

        tap("Ada Lovelace");
        // Speaker details open in a separate ModalEventActivity, so the test builds that activity
        // from the captured intent and waits on its content.
        Intent details = shadowOf(main).getNextStartedActivity();
        ModalEventActivity modal = Robolectric.buildActivity(ModalEventActivity.class, details).setup().get();
        assertTrue(waitFor(() -> text(modal).contains("Analytical Engines"), 10000));
        assertTrue(modal.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SpeakerDetailsFragment);
    }

    @Test
    public void bookmarksMadeOutsideEventsAreListedAsTheAppsEntry() {
        open(null, "Speakers");
        bookmark("Alan Turing");
        open("Bookmarks");
        content(BookmarkEventFragment.class);
        // Bookmarks that belong to no event are grouped under the app's own name, and a count of
        // one reads "1 bookmark".
        assertTrue(waitText(getApplication().getString(R.string.app_name) + "\n1 bookmark"));
        tap(getApplication().getString(R.string.app_name));
        content(BookmarksFragment.class);
        assertTrue(waitText("Speakers\nAlan Turing"));
    }

    @Test
    public void pullToRefreshMergesBookmarksWithTheServerAndSendsUnsentOnes() {
        // Bookmarked before logging in: kept here, unsent.
        open("ev-open", "Speakers");
        bookmark("Alan Turing");
        open("Sponsors");
        bookmark("Acme Corporation");
        // Meanwhile on another device: Ada bookmarked, Acme's bookmark removed.
        SocialProvider social = loggedIn("ev-open", "alice@example.com", "alice123");
        // An empty result proves the two local bookmarks have not been sent yet.
        assertTrue(follows(social).isEmpty());
        // These saves go straight through the provider, bypassing the screens; after the refresh
        // the speaker must be shown and the sponsor must be gone.
        social.briefcaseSave(new FollowBriefcase("ev-open", "sp1", FollowBriefcase.FollowType.speaker, true)).toBlocking().first();
        social.briefcaseSave(new FollowBriefcase("ev-open", "spo1", FollowBriefcase.FollowType.sponsor, false)).toBlocking().first();

        // The Bookmarks list for ev-open is opened directly, keyed by the app's builder id.
        main.switchContent(BookmarksFragment.newInstance(getApplication().getString(R.string.builder_app_id), "ev-open"));
        content(BookmarksFragment.class);
        assertTrue(waitText("Acme Corporation"));
        pullToRefresh(views(content().getView(), SwipeRefreshLayout.class).get(0));
        // After the merge the server decides for the speaker and the sponsor, while the unsent
        // local speaker bookmark stays on screen and reaches the server as sp2.
        assertTrue(until(() -> shown().contains("Ada Lovelace") && !shown().contains("Acme Corporation")));
        assertTrue(shown().contains("Alan Turing"));
        assertEquals("speaker@ev-open", follows(social).get("sp2"));
    }

    /**
     * What a pull ends in. (The layout calls its listener when its own view animation ends, and
     * Robolectric runs such animations without telling the view.)
     */
    private void pullToRefresh(SwipeRefreshLayout layout) {
        // The layout must be enabled, meaning the user could pull it, before its private mListener
        // is called through reflection.
        assertTrue(layout.isEnabled());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** Long-presses the item and answers yes; waits for the bookmark mark. */
    private void bookmark(String item) {
        longPress(item);
        assertTrue(shown().contains("Bookmark this?"));
        tap("Yes");
        assertTrue(until(() -> shown().contains(item)));
    }

    /** The user's follow briefcases on the server: target id to type, hidden ones marked "-". */
    private static Map<String, String> follows(SocialProvider social) {
        // The TreeMap sorts entries by target id, which gives toString in the first test a fixed
        // order.
        Map<String, String> follows = new TreeMap<>();
        // This blocks for the first sync reply and keeps only FollowBriefcase items.
        for (Briefcase b : social.briefcaseSync(null).toBlocking().first().items) {
            if (b instanceof FollowBriefcase) {
                FollowBriefcase f = (FollowBriefcase) b;
                // The value is type@event, prefixed with "-" when the hidden status is set; a
                // hidden exhibitor follow ex1 in ev-open maps to -exhibitor@ev-open.
                follows.put(f.attrs.targetId, (f.hidden.status ? "-" : "") + f.attrs.followType + "@" + f.event);
            }
        }
        return follows;
    }
}
