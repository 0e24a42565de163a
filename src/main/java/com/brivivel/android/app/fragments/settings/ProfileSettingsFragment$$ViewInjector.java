/*
 * Binds the profile settings panel: the logout button, a container for private messages, the
 * badges row and its count label, plus two rows that only carry handlers. Four views get debounced
 * listeners calling onLogoutClick, showBadges, openPrivatePolicy and openTermsOfServices. The
 * policy and terms rows are not stored, so reset clears just the four stored views.
 */
package com.brivivel.android.app.fragments.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.BrivivelButton;

/**
 * Binds the general settings panel and wires its badges, logout, privacy policy and terms rows.
 */
public class ProfileSettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProfileSettingsFragment target, Object source) {
    View view;
    // The logout button is both a field and a click target; if the id is missing, the error names
    // both.
    view = finder.findRequiredView(source, R.id.logout_button, "field 'mLogout' and method 'onLogoutClick'");
    target.mLogout = (BrivivelButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLogoutClick();
        }
      });
    view = finder.findRequiredView(source, R.id.private_messages_container, "field 'mPrivateMessagesContainer'");
    // Held as a ViewGroup; the cast fails if the id resolves to a plain View.
    target.mPrivateMessagesContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.badges_button, "field 'badgesButton' and method 'showBadges'");
    // Stored only as View, so any view class can sit at badges_button.
    target.badgesButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showBadges();
        }
      });
    view = finder.findRequiredView(source, R.id.badges_count_text_view, "field 'mBadgesCountTextView'");
    target.mBadgesCountTextView = (TextView) view;
    // Looked up only for its listener; nothing is stored, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.privacy_policy_button, "method 'openPrivatePolicy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openPrivatePolicy();
        }
      });
    view = finder.findRequiredView(source, R.id.terms_of_services_button, "method 'openTermsOfServices'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.openTermsOfServices();
        }
      });
  }

  /**
   * The listeners stay on the views and keep referencing the fragment; only the fields become
   * null.
   */
  public static void reset(ProfileSettingsFragment target) {
    target.mLogout = null;
    target.mPrivateMessagesContainer = null;
    target.badgesButton = null;
    target.mBadgesCountTextView = null;
  }
}
