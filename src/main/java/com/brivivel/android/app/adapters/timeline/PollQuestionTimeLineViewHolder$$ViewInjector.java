package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.QuickPollButton;

/**
 * Binds the question, time and five option buttons of timeline_poll_question. A tap on an option
 * goes to itemClicked with the tapped button, the submit button to submit.
 */
public class PollQuestionTimeLineViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PollQuestionTimeLineViewHolder target, Object source) {
    TimelineViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.question_text_view, "field 'mQuestionTextView'");
    target.mQuestionTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
    target.mTimeTextView = (TextView) view;
    // The list keeps the annotation's order, which is the option order.
    target.mButtons = ButterKnife.Finder.listOf(
        (QuickPollButton) finder.findRequiredView(source, R.id.poll_option_1, "mButtons"),
        (QuickPollButton) finder.findRequiredView(source, R.id.poll_option_2, "mButtons"),
        (QuickPollButton) finder.findRequiredView(source, R.id.poll_option_3, "mButtons"),
        (QuickPollButton) finder.findRequiredView(source, R.id.poll_option_4, "mButtons"),
        (QuickPollButton) finder.findRequiredView(source, R.id.poll_option_5, "mButtons"));
    for (View option : target.mButtons) {
      option.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.itemClicked(p0);
          }
        });
    }
    view = finder.findRequiredView(source, R.id.submit_button, "method 'submit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
  }

  /**
   * Clears the field references; the click listeners stay on the views.
   */
  public static void reset(PollQuestionTimeLineViewHolder target) {
    TimelineViewHolder$$ViewInjector.reset(target);

    target.mQuestionTextView = null;
    target.mTimeTextView = null;
    target.mButtons = null;
  }
}
