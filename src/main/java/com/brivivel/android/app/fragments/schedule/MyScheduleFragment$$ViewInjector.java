/*
 * Stores the sticky-header session list, the empty-state container and the empty-state image of
 * the day layout in the fragment's fields; reset nulls all three. showSessions switches the list
 * and the container between visible and gone, so both must exist, which the required lookups
 * enforce.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyScheduleFragment$$ViewInjector {
    /**
     * Binds the views of layout fragment_day. ScheduleFilteredByTracksFragment has no injector of
     * its own and gets this one.
     */
    public static void inject(ButterKnife.Finder finder, final MyScheduleFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (StickyListHeadersListView) view;
        view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmptyContainer'");
        // Kept as a plain View because, in showSessions, only its visibility changes.
        target.mEmptyContainer = view;
        view = finder.findRequiredView(source, R.id.empty_image, "field 'mEmptyImage'");
        target.mEmptyImage = (ImageView) view;
    }

    public static void reset(MyScheduleFragment target) {
        target.mListView = null;
        target.mEmptyContainer = null;
        target.mEmptyImage = null;
    }
}
