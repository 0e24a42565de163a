/*
 * Copies the splash image view and the loading text view from the inflated layout into the
 * activity's fields, casting each view to its widget type, and reset clears both fields again.
 */
package com.brivivel.android.app.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.activities.SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.splash_image_view, "field 'splashImageView'");
    target.splashImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loading_textview, "field 'loadingTextView'");
    target.loadingTextView = (TextView) view;
  }

  /**
   * Nulls both fields so the activity no longer holds references to views from its layout.
   */
  public static void reset(com.brivivel.android.app.activities.SplashActivity target) {
    target.splashImageView = null;
    target.loadingTextView = null;
  }
}
