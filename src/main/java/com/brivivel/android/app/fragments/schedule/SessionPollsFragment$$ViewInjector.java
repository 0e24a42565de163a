/*
 * Binds SessionPollsFragment's list, swipe-refresh layout and progress layout from a view source
 * through ButterKnife's Finder. reset clears the same three fields. inject needs the inflated
 * layout, and reset leaves the fragment holding no views.
 */
package com.brivivel.android.app.fragments.schedule;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

public class SessionPollsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.schedule.SessionPollsFragment target, Object source) {
        View view;
        // findRequiredView throws when the id is missing, and the quoted field name goes into that
        // error message.
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (ListView) view;
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeLayout'");
        target.mSwipeLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) view;
    }

    public static void reset(com.brivivel.android.app.fragments.schedule.SessionPollsFragment target) {
        target.mListView = null;
        target.mSwipeLayout = null;
        target.mProgressLayout = null;
    }
}
