/*
 * Binds PostDetailsFragment's view fields to views found by id under source, and makes a tap on
 * the send button call comment(). reset clears the same thirteen fields. findRequiredView fails
 * for a missing id and uses the description text in its message. findOptionalView lets the field
 * be null instead.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

/**
 * ButterKnife code injector.
 */
public class PostDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostDetailsFragment target, Object source) {
    View view;
    // The quoted string names the field, and for sendButton also the bound method. It only appears
    // in the error that is raised when the id is absent.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'comment'");
    target.sendButton = (TextView) view;
    // The debouncing listener suppresses rapid repeat taps, so one burst of taps does not send the
    // same comment several times.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.comment();
        }
      });
    // These header ids are optional because the fragment only adds its post header when hasImage
    // is false. Code that touches these fields runs only in that mode.
    view = finder.findOptionalView(source, R.id.post_time_text_view);
    target.mPostTimeTextView = (TextView) view;
    view = finder.findOptionalView(source, R.id.message_text_view);
    target.messageTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_edit_text, "field 'commentEditText'");
    target.commentEditText = (EditText) view;
    view = finder.findOptionalView(source, R.id.likeBadgesLayout);
    target.likesLinearLayout = (LinearLayout) view;
    view = finder.findOptionalView(source, R.id.likeButton);
    target.likeButton = (TextView) view;
    view = finder.findOptionalView(source, R.id.badge_layout);
    target.badgeLayout = view;
    view = finder.findOptionalView(source, R.id.photo_image_view);
    target.badgeIconImageView = (ImageView) view;
    view = finder.findOptionalView(source, R.id.name_text_view);
    target.badgeNameTextView = (TextView) view;
    view = finder.findOptionalView(source, R.id.company_text_view);
    target.badgeCompanyTextView = (TextView) view;
    view = finder.findOptionalView(source, R.id.position_text_view);
    target.badgePositionTextView = (TextView) view;
  }

  /**
   * This nulls every field that inject set, so the fragment, which is kept across configuration
   * changes, holds no views from a destroyed layout.
   */
  public static void reset(PostDetailsFragment target) {
    target.mListView = null;
    target.emptyView = null;
    target.sendButton = null;
    target.mPostTimeTextView = null;
    target.messageTextView = null;
    target.commentEditText = null;
    target.likesLinearLayout = null;
    target.likeButton = null;
    target.badgeLayout = null;
    target.badgeIconImageView = null;
    target.badgeNameTextView = null;
    target.badgeCompanyTextView = null;
    target.badgePositionTextView = null;
  }
}
