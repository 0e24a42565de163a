/*
 * Sets up a TimelineAboutViewHolder from its row: the shared TimelineViewHolder binding runs
 * first, then the time text view is bound; reset undoes both in the same order.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the time of timeline_about on top of the container fields.
 */
public class TimelineAboutViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TimelineAboutViewHolder target, Object source) {
    // The container fields come first, so they are bound before the subclass field.
    TimelineViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
    target.mTimeTextView = (TextView) view;
  }

  public static void reset(TimelineAboutViewHolder target) {
    TimelineViewHolder$$ViewInjector.reset(target);

    target.mTimeTextView = null;
  }
}
