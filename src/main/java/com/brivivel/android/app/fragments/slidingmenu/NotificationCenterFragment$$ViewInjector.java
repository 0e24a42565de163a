/*
 * Connects the views of fragment_notification_center to a NotificationCenterFragment. inject looks
 * up the list, its empty text view and the clear-all button in source, stores the first two in the
 * fragment's fields, and sends row clicks and button clicks to the fragment's handlers. reset only
 * nulls the two stored fields; the listeners stay on the views.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

/**
 * Binds the story list, its empty view and "clear all" of fragment_notification_center.
 */
public class NotificationCenterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NotificationCenterFragment target, Object source) {
    View view;
    // The description string names what needs this view, for the finder's error when the id is not
    // found in source.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onStoryClick'");
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the row position is passed on; onStoryClick looks the story up in the adapter by
          // that position.
          target.onStoryClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = (TextView) view;
    // The button is not stored in a field, only given a listener. DebouncingOnClickListener
    // ignores repeated taps in quick succession, so one double tap does not run clear-all twice.
    view = finder.findRequiredView(source, R.id.clear_all_button, "method 'onClearAllClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClearAllClick();
        }
      });
  }

  /**
   * Lets the fragment drop its references to the old list and empty view once its view is gone.
   */
  public static void reset(NotificationCenterFragment target) {
    target.mListView = null;
    target.mEmptyView = null;
  }
}
