/*
 * Stores the access code EditText in the fragment and makes the continue button call
 * onContinueClick through a listener that ignores rapid repeat taps; reset nulls only the field.
 * findRequiredView throws if either id is missing from the layout.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

/**
 * Binds the access code field and wires the continue button.
 */
public class EventPasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventPasswordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.access_code, "field 'mAccessCode'");
    target.mAccessCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.continue_button, "method 'onContinueClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onContinueClick();
        }
      });
  }

  public static void reset(EventPasswordFragment target) {
    target.mAccessCode = null;
  }
}
