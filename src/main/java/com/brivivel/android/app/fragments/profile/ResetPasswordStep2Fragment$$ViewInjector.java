/*
 * Stores the progress layout and the three text inputs in the fragment and hooks the
 * reset_password button to onRequestResetCodeClick, a handler whose name differs from the button
 * id. The button view itself is not kept, so reset clears only the four stored fields.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

/**
 * Binds the reset code and new password fields, and wires the reset button.
 */
public class ResetPasswordStep2Fragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResetPasswordStep2Fragment target, Object source) {
    View view;
    // Each lookup is required, so the step's layout must contain all five ids or inject throws at
    // the first missing one.
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
    view = finder.findRequiredView(source, R.id.reset_code, "field 'resetCode'");
    target.resetCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.repeat, "field 'repeat'");
    target.repeat = (EditText) view;
    // The method name in the call below, not the id, decides what a tap on reset_password runs.
    view = finder.findRequiredView(source, R.id.reset_password, "method 'onRequestResetCodeClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onRequestResetCodeClick();
        }
      });
  }

  /**
   * The button's listener is left on the view and keeps a reference to the fragment.
   */
  public static void reset(ResetPasswordStep2Fragment target) {
    target.mProgressLayout = null;
    target.resetCode = null;
    target.newPassword = null;
    target.repeat = null;
  }
}
