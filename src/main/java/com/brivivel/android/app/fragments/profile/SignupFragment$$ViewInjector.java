/*
 * Looks up each view the signup form needs in the given source, casts it to the field's type and
 * stores it on the fragment, then attaches a debounced click listener to the signup button that
 * calls onSignupButtonClick; reset clears the stored view fields.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

public class SignupFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.profile.SignupFragment target, Object source) {
    View view;
    // findRequiredView fails with an error naming this description string if the id is absent, so
    // every one of these views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
    target.mEmailEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_edit_text, "field 'mPasswordEditText'");
    target.mPasswordEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_repeat_edit_text, "field 'mPasswordRepeatEditText'");
    target.mPasswordRepeatEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.sign_up_info_text_view, "field 'signUpInfoTextView'");
    target.signUpInfoTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.sign_up_button, "method 'onSignupButtonClick'");
    // The debouncing listener drops repeated taps fired in quick succession, so a burst of taps
    // triggers a single signup attempt.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onSignupButtonClick();
        }
      });
  }

  public static void reset(com.brivivel.android.app.fragments.profile.SignupFragment target) {
    // The button listener is left in place; only the field references are dropped so the fragment
    // no longer holds the views.
    target.mProgressLayout = null;
    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mPasswordRepeatEditText = null;
    target.signUpInfoTextView = null;
  }
}
