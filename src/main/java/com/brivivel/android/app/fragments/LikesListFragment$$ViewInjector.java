/*
 * Binds LikesListFragment's list view and swipe layout. Each row tap on the list is forwarded to
 * the fragment's onItemClick with the same four arguments: parent, row view, position and row id.
 * reset nulls both fields.
 */
package com.brivivel.android.app.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the likes list and its swipe layout; a row tap goes to onItemClick.
 */
public class LikesListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LikesListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(LikesListFragment target) {
    target.mListView = null;
    target.mSwipeRefreshLayout = null;
  }
}
