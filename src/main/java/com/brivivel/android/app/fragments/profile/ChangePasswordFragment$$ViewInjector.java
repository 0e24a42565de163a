/*
 * ButterKnife view binding for ChangePasswordFragment. inject finds four required views in source
 * by id and casts them into the fragment's fields. It also wires the change_password button to
 * onChangePasswordClicked. reset nulls those fields. If an id is absent, findRequiredView fails,
 * and the quoted text names the field or method in the error.
 */
package com.brivivel.android.app.fragments.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class ChangePasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.profile.ChangePasswordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (com.brivivel.android.app.widget.ProgressLayout) view;
    view = finder.findRequiredView(source, R.id.current_password, "field 'currentPassword'");
    target.currentPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.repeat, "field 'repeat'");
    target.repeat = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.change_password, "method 'onChangePasswordClicked'");
    // The debouncing listener drops further clicks that arrive in quick succession, so a double
    // tap does not start two password-change requests.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChangePasswordClicked();
        }
      });
  }

  public static void reset(com.brivivel.android.app.fragments.profile.ChangePasswordFragment target) {
    // Only the view fields are cleared; the click listener stays on the button it was set on.
    target.mProgressLayout = null;
    target.currentPassword = null;
    target.newPassword = null;
    target.repeat = null;
  }
}
