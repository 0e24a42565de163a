/*
 * Fills the view holder of one story row. inject finds the content and time text views of
 * adapter_item_story in source and stores them in the holder, and reset sets both fields back to
 * null.
 */
package com.brivivel.android.app.fragments.slidingmenu;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds a notification row (adapter_item_story).
 */
public class NotificationCenterFragment$StoriesAdapter$StoryViewHolder$$ViewInjector {
  /**
   * source is the row view; both ids are required, so a row layout that lacks either one fails
   * here.
   */
  public static void inject(ButterKnife.Finder finder, final NotificationCenterFragment.StoriesAdapter.StoryViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_text_view, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'time'");
    target.time = (TextView) view;
  }

  public static void reset(NotificationCenterFragment.StoriesAdapter.StoryViewHolder target) {
    target.content = null;
    target.time = null;
  }
}
