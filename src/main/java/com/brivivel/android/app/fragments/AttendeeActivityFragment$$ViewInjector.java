/*
 * Connects an AttendeeActivityFragment to its inflated view: the swipe container, the activity
 * list with its row clicks routed to onActivityItemClick, the progress layout, the badge header
 * views, and the Twitter and LinkedIn cards and buttons. The two cards are also gathered into
 * myViews so they can be handled as one group. Every lookup is required, so a layout missing any
 * of these ids fails during inject instead of leaving a null field. Reset nulls all fourteen
 * fields.
 */
package com.brivivel.android.app.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

/**
 * Binds the profile screen. The badge and social views live in the list header, which the list
 * lookup reaches because ListView searches its header views too.
 */
public class AttendeeActivityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AttendeeActivityFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) view;
    // One lookup fills mListView and also receives the click listener; only the position reaches
    // the handler, and the parent view, row view and row id are dropped.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onActivityItemClick'");
    target.mListView = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // The position still counts the header; the handler subtracts it.
          target.onActivityItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
    // These badge views sit in the list header, so the header must already be attached to the list
    // when inject runs, or these required lookups fail.
    view = finder.findRequiredView(source, R.id.badge_name, "field 'mBadgeNameTextView'");
    target.mBadgeNameTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.badge_icon, "field 'mBadgeIconImageView'");
    target.mBadgeIconImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.badge_position, "field 'mBadgePositionTextView'");
    target.mBadgePositionTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.badge_company, "field 'mBadgeCompanyTextView'");
    target.mBadgeCompanyTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_send_message, "field 'sendMessageButton'");
    // Kept as a plain View, and no click handler is bound to it here.
    target.sendMessageButton = view;
    view = finder.findRequiredView(source, R.id.social_buttons_container, "field 'mSocialButtonsContainer'");
    target.mSocialButtonsContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.twitter_card, "field 'mTwitterContainer'");
    target.mTwitterContainer = view;
    view = finder.findRequiredView(source, R.id.twitter_button, "field 'mTwitterButton'");
    target.mTwitterButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.linkedin_card, "field 'mLinkedInContainer'");
    target.mLinkedInContainer = view;
    view = finder.findRequiredView(source, R.id.linkedin_button, "field 'mLinkedinButton'");
    target.mLinkedinButton = (TextView) view;
    // Looks up the same two ids as mTwitterContainer and mLinkedInContainer again, so myViews
    // holds those same card views in Twitter, LinkedIn order.
    target.myViews = ButterKnife.Finder.listOf(
        (View) finder.findRequiredView(source, R.id.twitter_card, "myViews"),
        (View) finder.findRequiredView(source, R.id.linkedin_card, "myViews"));
  }

  /**
   * Nulls every field that inject set, including myViews; the click listener stays attached to the
   * list view itself.
   */
  public static void reset(AttendeeActivityFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.mProgressLayout = null;
    target.mBadgeNameTextView = null;
    target.mBadgeIconImageView = null;
    target.mBadgePositionTextView = null;
    target.mBadgeCompanyTextView = null;
    target.sendMessageButton = null;
    target.mSocialButtonsContainer = null;
    target.mTwitterContainer = null;
    target.mTwitterButton = null;
    target.mLinkedInContainer = null;
    target.mLinkedinButton = null;
    target.myViews = null;
  }
}
