/*
 * Binds the fragment's views from a layout source onto its fields and attaches its click handlers.
 * The inject method looks up each view by id, casts it to the field's type, and for the retweet,
 * star and reply views adds a listener that calls the matching fragment method. The reset method
 * nulls the same fields that inject assigns and leaves the listeners on the views.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class TweetDetailsFragment$$ViewInjector {
  /**
   * Each findRequiredView call throws when the id is absent from source, and the quoted
   * description names the field or method in that error, so a layout missing any of these ten ids
   * fails here.
   */
  public static void inject(ButterKnife.Finder finder, final TweetDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tweet_text, "field 'mTweetText'");
    target.mTweetText = (TextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.retweet, "field 'mRetweet' and method 'onRetweetClick'");
    target.mRetweet = (ImageView) view;
    // The debouncing listener collapses rapid repeated clicks into one, so a double tap does not
    // run the toggle twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onRetweetClick();
        }
      });
    view = finder.findRequiredView(source, R.id.star, "field 'mStar' and method 'onStarClick'");
    target.mStar = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onStarClick();
        }
      });
    view = finder.findRequiredView(source, R.id.location, "field 'mLocation'");
    target.mLocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.web_site, "field 'mWebSite'");
    target.mWebSite = (TextView) view;
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon'");
    target.mIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    target.mUsername = (TextView) view;
    view = finder.findRequiredView(source, R.id.source, "field 'mSource'");
    target.mSource = (TextView) view;
    // The reply view has no field, only a listener, which is why reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.reply, "method 'onReplyClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onReplyClick();
        }
      });
  }

  /**
   * Nulls the nine fields that inject assigned.
   */
  public static void reset(TweetDetailsFragment target) {
    target.mTweetText = null;
    target.mTime = null;
    target.mRetweet = null;
    target.mStar = null;
    target.mLocation = null;
    target.mWebSite = null;
    target.mIcon = null;
    target.mUsername = null;
    target.mSource = null;
  }
}
