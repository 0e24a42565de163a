/*
 * ButterKnife view binding for ResetPasswordStep1Fragment. inject fills the email field and the
 * progress layout from required views. It routes clicks on request_reset_code to
 * onRequestResetCodeClick. reset clears the two view fields.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class ResetPasswordStep1Fragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
    target.mEmailEditText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (com.brivivel.android.app.widget.ProgressLayout) view;
    view = finder.findRequiredView(source, R.id.request_reset_code, "method 'onRequestResetCodeClick'");
    // Debouncing ignores rapid repeat taps, so one burst of clicks sends one forgot-password
    // request.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onRequestResetCodeClick();
        }
      });
  }

  public static void reset(com.brivivel.android.app.fragments.profile.ResetPasswordStep1Fragment target) {
    // The button listener is left in place; only the fragment's references are dropped.
    target.mEmailEditText = null;
    target.mProgressLayout = null;
  }
}
