/*
 * Looks up the five views of EventsListFragment's layout by id and stores each in its field, cast
 * to the type that field needs; reset sets all five back to null. findRequiredView throws if an id
 * is absent, naming the field in its message, so the layout must hold all five.
 */
package com.brivivel.android.app.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.HeaderView;

/**
 * Binds the events list screen. Both the list and the empty state refresh on a pull, so both
 * are SwipeRefreshLayouts.
 */
public class EventsListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventsListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_events, "field 'mNoEventsContainer'");
    target.mNoEventsContainer = (SwipeRefreshLayout) view;
    // No cast: the field is a plain View, so any widget type can carry this id.
    view = finder.findRequiredView(source, R.id.loading_events, "field 'mLoadingEventsContainer'");
    target.mLoadingEventsContainer = view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
    target.mHeaderView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Clears every field that inject set.
   */
  public static void reset(EventsListFragment target) {
    target.list = null;
    target.mNoEventsContainer = null;
    target.mLoadingEventsContainer = null;
    target.mHeaderView = null;
    target.mSwipeRefreshLayout = null;
  }
}
