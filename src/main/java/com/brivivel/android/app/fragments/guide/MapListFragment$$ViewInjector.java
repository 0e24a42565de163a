/*
 * Binds MapListFragment's views from an inflated source through ButterKnife's finder, and clears
 * them again. inject binds the superclass's views first, then this class's five fields and the map
 * button's click handler. reset nulls them in the same base-first order.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.fragments.base.BaseMapFragment$$ViewInjector;
import com.brivivel.android.app.widget.ProgressLayout;

public class MapListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.guide.MapListFragment target, Object source) {
        BaseMapFragment$$ViewInjector.inject(finder, target, source);

        View view;
        // findRequiredView fails when the id is absent, and the description string names the field
        // in that failure.
        view = finder.findRequiredView(source, com.brivivel.android.app.R.id.list, "field 'mListView'");
        target.mListView = (ListView) view;
        view = finder.findRequiredView(source, com.brivivel.android.app.R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, com.brivivel.android.app.R.id.progress_layout, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) view;
        view = finder.findRequiredView(source, com.brivivel.android.app.R.id.map_button, "field 'mMapButton' and method 'onMapButtonClick'");
        target.mMapButton = view;
        // ButterKnife's debouncing listener ignores further clicks that arrive right after one is
        // handled, so a quick double tap calls onMapButtonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onMapButtonClick();
            }
        });
        view = finder.findRequiredView(source, com.brivivel.android.app.R.id.list_button, "field 'mListButton'");
        target.mListButton = view;
    }

    /**
     * Leaves no view references in the fragment, though the click listener stays attached to the
     * old button view.
     */
    public static void reset(com.brivivel.android.app.fragments.guide.MapListFragment target) {
        BaseMapFragment$$ViewInjector.reset(target);

        target.mListView = null;
        target.mSwipeRefreshLayout = null;
        target.mProgressLayout = null;
        target.mMapButton = null;
        target.mListButton = null;
    }
}
