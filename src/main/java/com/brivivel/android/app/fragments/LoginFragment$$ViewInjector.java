/*
 * Ties LoginFragment to its layout. The progress frame, the forgot-password text and the e-mail
 * and password fields are stored in fields, and the sign-in button gets a debouncing listener that
 * calls signin. Each id must exist in the layout, or findRequiredView throws with the quoted
 * description. reset clears the four fields but leaves the button's listener in place.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

/**
 * Binds the login form and wires the sign-in button; the social buttons come in a child
 * fragment and are not bound here.
 */
public class LoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
    view = finder.findRequiredView(source, R.id.forgot_password_button, "field 'forgotPasswordTextView'");
    target.forgotPasswordTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.signin_email, "field 'emailEditText'");
    target.emailEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.signin_password, "field 'passwordEditText'");
    target.passwordEditText = (EditText) view;
    // The button itself is not kept in a field; only its click handler is bound.
    view = finder.findRequiredView(source, R.id.btn_sign_in, "method 'signin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.signin();
        }
      });
  }

  public static void reset(LoginFragment target) {
    target.mProgressLayout = null;
    target.forgotPasswordTextView = null;
    target.emailEditText = null;
    target.passwordEditText = null;
  }
}
