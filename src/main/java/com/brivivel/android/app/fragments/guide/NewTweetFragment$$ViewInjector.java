/*
 * Binds the new-tweet screen's views by looking each one up under a fixed layout id on the given
 * source and casting it to its field's type. inject() must run before the fragment touches any of
 * the four fields, and reset() nulls them all again.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

@SuppressWarnings("ResourceType")
public class NewTweetFragment$$ViewInjector {
  /**
   * Each lookup is a required find, so an id absent from the inflated layout fails here instead of
   * leaving a null field; the string names the field for that failure message.
   */
  public static void inject(ButterKnife.Finder finder, final NewTweetFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.social_buttons_container, "field 'mSocialButtonContainer'");
    target.mSocialButtonContainer = view;
    view = finder.findRequiredView(source, R.id.message_edit_text, "field 'mMessage'");
    target.mMessage = (EditText) view;
    view = finder.findRequiredView(source, R.id.chars_left_text_view, "field 'mCharLeftTextView'");
    target.mCharLeftTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
  }

  /**
   * Dropping the references lets the view hierarchy be released while the fragment object lives
   * on.
   */
  public static void reset(NewTweetFragment target) {
    target.mSocialButtonContainer = null;
    target.mMessage = null;
    target.mCharLeftTextView = null;
    target.mProgressLayout = null;
  }
}
