/*
 * Looks up the list, swipe layout and progress layout that every query layout must hold, and
 * stores each in BaseQueryFragment's fields with the type the field expects. reset clears all
 * three. A layout missing any of these ids makes findRequiredView throw.
 */
package com.brivivel.android.app.fragments.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

public class BaseQueryFragment$$ViewInjector {
    /**
     * Binds the views shared by the query pages (layouts fragment_query and fragment_twitter_query).
     */
    public static void inject(ButterKnife.Finder finder, final BaseQueryFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (ListView) view;
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
        // The view with this id must be a ProgressLayout, or the cast throws ClassCastException.
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) view;
    }

    public static void reset(BaseQueryFragment target) {
        target.mListView = null;
        target.mSwipeRefreshLayout = null;
        target.mProgressLayout = null;
    }
}
