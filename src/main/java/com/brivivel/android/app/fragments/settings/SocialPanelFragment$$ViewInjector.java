/*
 * Stores the social panel's button container, progress bar and an ordered list of five social
 * switches, one per network id; reset nulls all three fields, the list included. Every lookup is
 * required, so a missing switch id fails inside inject.
 */
package com.brivivel.android.app.fragments.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.SocialSwitch;

/**
 * Binds the social panel. The switches are listed in SocialNetwork.values() order, which the
 * panel indexes them by.
 */
public class SocialPanelFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SocialPanelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buttons_layout, "field 'mButtonsLayout'");
    target.mButtonsLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    // listOf keeps argument order, so index 0 is the Brivivel switch, 1 Twitter, 2 Facebook, 3
    // Google+ and 4 LinkedIn; reordering these lines changes what each index means. Each error
    // message names the list field, not the single id.
    target.mSocialSwitches = ButterKnife.Finder.listOf(
        (SocialSwitch) finder.findRequiredView(source, R.id.swSocialBrivivel, "mSocialSwitches"),
        (SocialSwitch) finder.findRequiredView(source, R.id.swSocialTwitter, "mSocialSwitches"),
        (SocialSwitch) finder.findRequiredView(source, R.id.swSocialFacebook, "mSocialSwitches"),
        (SocialSwitch) finder.findRequiredView(source, R.id.swSocialGoogleplus, "mSocialSwitches"),
        (SocialSwitch) finder.findRequiredView(source, R.id.swSocialLinkedin, "mSocialSwitches"));
  }

  public static void reset(SocialPanelFragment target) {
    target.mButtonsLayout = null;
    target.mProgressBar = null;
    // Clearing the list field drops all five switches at once.
    target.mSocialSwitches = null;
  }
}
