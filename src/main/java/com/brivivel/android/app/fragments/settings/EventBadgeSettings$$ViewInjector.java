package com.brivivel.android.app.fragments.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

/**
 * Binds the progress layout; the panels are child fragments added into the containers.
 */
public class EventBadgeSettings$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventBadgeSettings target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
  }

  public static void reset(EventBadgeSettings target) {
    target.mProgressLayout = null;
  }
}
