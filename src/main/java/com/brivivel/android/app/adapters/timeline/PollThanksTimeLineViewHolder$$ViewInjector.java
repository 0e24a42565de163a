/*
 * Fills a poll thanks holder: TimelineViewHolder's injector sets the inherited fields, then the
 * question and time text views are looked up in source; reset clears the inherited fields before
 * these two.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the question and time of timeline_poll_thanks on top of the container fields.
 */
public class PollThanksTimeLineViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PollThanksTimeLineViewHolder target, Object source) {
    TimelineViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.question_text_view, "field 'mQuestionTextView'");
    target.mQuestionTextView = (TextView) view;
    // time_text_view is the id the other timeline holders also use for their time field.
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
    target.mTimeTextView = (TextView) view;
  }

  public static void reset(PollThanksTimeLineViewHolder target) {
    TimelineViewHolder$$ViewInjector.reset(target);

    target.mQuestionTextView = null;
    target.mTimeTextView = null;
  }
}
