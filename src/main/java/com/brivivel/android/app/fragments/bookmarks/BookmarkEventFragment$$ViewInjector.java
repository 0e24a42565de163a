/*
 * Binds BookmarkEventFragment's four views by id: the list view, its empty view, the swipe layout
 * and the long-press hint text. Each id must be in the layout, or findRequiredView throws; reset
 * sets all four fields to null.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class BookmarkEventFragment$$ViewInjector {
    /**
     * Binds the event list, its empty view, the swipe layout and the hint line.
     */
    public static void inject(ButterKnife.Finder finder, final BookmarkEventFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = (ListView) view;
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'mEmptyView'");
        // Stored as a plain View, so the empty state may be any widget type.
        target.mEmptyView = view;
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.textview_long_press_to_bookmark, "field 'mLongPressToBookmark'");
        target.mLongPressToBookmark = (TextView) view;
    }

    public static void reset(BookmarkEventFragment target) {
        target.mListView = null;
        target.mEmptyView = null;
        target.mSwipeRefreshLayout = null;
        target.mLongPressToBookmark = null;
    }
}
