/*
 * Butter Knife binder for the bookmarks fragment. inject looks up the list, empty view, swipe
 * layout and hint text by id in the source and stores them in the target's fields. reset clears
 * all four fields.
 */
package com.brivivel.android.app.fragments.bookmarks;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class BookmarksFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.bookmarks.BookmarksFragment target, Object source) {
    View view;
    // The description string is passed to findRequiredView for its error message when the id is
    // absent.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView)view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    target.mSwipeRefreshLayout = (SwipeRefreshLayout)finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.long_press_to_bookmark, "field 'mLongPressToBookmark'");
    target.mLongPressToBookmark = (TextView)view;
  }

  /**
   * Drops the view references so the fragment does not keep a destroyed view hierarchy.
   */
  public static void reset(com.brivivel.android.app.fragments.bookmarks.BookmarksFragment target) {
    target.mListView = null;
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
    target.mLongPressToBookmark = null;
  }
}
