package com.brivivel.android.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.activities.MainActivity;
import com.brivivel.android.app.adapters.timeline.TimeLineAdapter;
import com.brivivel.android.app.model.timeline.TimeLineItem;

import org.junit.Test;

import java.util.List;

/** Job 8: the timeline feed, the start screen of an event. */
public class TimeLineFragmentTest extends TimelineTestSupport {

    @Test
    public void feedMergesItsSourcesNewestFirstLoadsOlderAndRefreshes() throws Exception {
        String bob = session("bob@example.com", "bob123");
        for (int i = 1; i <= 30; i++) rpc(bob, "timelineCreatePost", "Note " + i, null);
        MainActivity main = startMain(EVENT);
        waitRow(main, "Note 30");

        // Without a profile: a login card, then recents, ads and the newest page of 30 items.
        for (String s : new String[]{"Create a profile or log in", "people joined", "See the full Twitter stream",
                "See the news stream", "Acme builds everything you need", "Our partner's booth", "Note 1"}) {
            assertTrue(s, row(main, s) != null);
        }
        assertNull(row(main, "Welcome to the Brivivel Demo Conference"));
        ListView list = timeline(main);
        List<? extends TimeLineItem> items = ((TimeLineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getItems();
        for (int i = 1; i < items.size(); i++) {
            assertFalse(items.get(i).getTimeStamp().after(items.get(i - 1).getTimeStamp()));
        }

        // A drag at the bottom loads the older items; content hidden by an admin stays out.
        list.setSelection(list.getCount() - 1);
        drag(main.findViewById(R.id.swipe_layout), -300);
        waitRow(main, "Welcome to the Brivivel Demo Conference");
        assertNull(row(main, "Buy cheap followers"));

        // Pull to refresh brings what was posted since.
        rpc(bob, "timelineCreatePost", "Fresh from the hall", null);
        list.setSelection(0);
        settle(300);
        pullToRefresh(main.findViewById(R.id.swipe_layout));
        waitRow(main, "Fresh from the hall");
    }
}
