/*
 * Wires a BadgesListFragment to its view: the badges list, whose row clicks go to onBadgeClick,
 * and the swipe refresh layout; reset nulls both fields.
 */
package com.brivivel.android.app.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the badges list and passes a row click, with its view and position, to onBadgeClick.
 */
public class BadgesListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BadgesListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.badges_list, "field 'list' and method 'onBadgeClick'");
    target.list = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Passes on the clicked row view and its position; the parent view and the row id are
          // not passed on.
          target.onBadgeClick(p1, p2);
        }
      });
    // Cast to the support SwipeRefreshLayout, so the swiperefresh id must be that widget.
    view = finder.findRequiredView(source, R.id.swiperefresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(BadgesListFragment target) {
    target.list = null;
    target.mSwipeRefreshLayout = null;
  }
}
