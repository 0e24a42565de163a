/*
 * Fills SocialButtonsFragment.mButtons with the twitter, facebook, google and linkedin buttons as
 * one list, in that order. The fragment pairs list index i with NETWORKS[i], so the order here
 * must match that array. reset drops the list.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the sign-in buttons in the order of SocialButtonsFragment.NETWORKS.
 */
public class SocialButtonsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SocialButtonsFragment target, Object source) {
    View view;
    target.mButtons = ButterKnife.Finder.listOf(
        (Button) finder.findRequiredView(source, R.id.twitter_button, "mButtons"),
        (Button) finder.findRequiredView(source, R.id.facebook_button, "mButtons"),
        (Button) finder.findRequiredView(source, R.id.google_button, "mButtons"),
        (Button) finder.findRequiredView(source, R.id.linkedin_button, "mButtons"));
  }

  public static void reset(SocialButtonsFragment target) {
    target.mButtons = null;
  }
}
