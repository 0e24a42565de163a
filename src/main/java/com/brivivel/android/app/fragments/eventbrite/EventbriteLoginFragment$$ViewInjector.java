/*
 * Copies the four ticket fields of EventbriteLoginFragment's layout into its EditText fields and
 * sends login taps to onLoginClick; reset clears the fields again.
 */
package com.brivivel.android.app.fragments.eventbrite;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

/**
 * Binds the ticket fields and wires the login button.
 */
public class EventbriteLoginFragment$$ViewInjector {
  /**
   * Each findRequiredView fails with the quoted description when its id is absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final EventbriteLoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEditText'");
    target.mEmailEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.order_number_edit_text, "field 'mOrderNumberEditText'");
    target.mOrderNumberEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.barcode_edit_text, "field 'mBarcodeEditText'");
    target.mBarcodeEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.name_edit_text, "field 'mNameEditText'");
    target.mNameEditText = (EditText) view;
    // The login button has no field of its own; its taps go through DebouncingOnClickListener,
    // which drops repeat taps that come before the main thread's next pass.
    view = finder.findRequiredView(source, R.id.eventbrite_login_button, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLoginClick();
        }
      });
  }

  /**
   * Only the four fields are cleared; the button's listener is left on the view.
   */
  public static void reset(EventbriteLoginFragment target) {
    target.mEmailEditText = null;
    target.mOrderNumberEditText = null;
    target.mBarcodeEditText = null;
    target.mNameEditText = null;
  }
}
