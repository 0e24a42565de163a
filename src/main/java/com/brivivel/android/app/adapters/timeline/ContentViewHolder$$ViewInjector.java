/*
 * Binds a timeline content row in layers: TimelineViewHolder's injector fills the inherited
 * fields, then thirteen views are looked up in source and stored. They cover the counts, the
 * badge, the time, the like and reply markers and the three action buttons. PhotosViewHolder's
 * injector calls this one before adding its pager views. reset clears the inherited fields first,
 * then the thirteen.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Fills the content row's badge, counter and action views from timeline_content. Every lookup is
 * required, since bindView uses all of them.
 */
public class ContentViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContentViewHolder target, Object source) {
    // The line and icon fields of the container come first.
    TimelineViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.comments_count_text_view, "field 'commentsCountTextView'");
    target.commentsCountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.likes_count_text_view, "field 'likesCountTextView'");
    target.likesCountTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.badge_icon, "field 'badgeIcon'");
    target.badgeIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.badge_name, "field 'badgeName'");
    target.badgeName = (TextView) view;
    // The time field is bound to time_text_view, the same id that the story and poll holders bind
    // to their own mTimeTextView fields.
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.badge_position, "field 'badgePosition'");
    target.badgePosition = (TextView) view;
    view = finder.findRequiredView(source, R.id.badge_company, "field 'badgeCompany'");
    target.badgeCompany = (TextView) view;
    // liked and replied are ImageViews, kept apart from the like and reply buttons looked up
    // below.
    view = finder.findRequiredView(source, R.id.liked_image_view, "field 'liked'");
    target.liked = (ImageView) view;
    view = finder.findRequiredView(source, R.id.replied_image_view, "field 'replied'");
    target.replied = (ImageView) view;
    // The three action buttons are kept as plain Views, without a cast, so any view type works
    // under likeButton, replyButton and moreButton; no click listener is attached in this
    // injector.
    view = finder.findRequiredView(source, R.id.likeButton, "field 'likeButton'");
    target.likeButton = view;
    view = finder.findRequiredView(source, R.id.replyButton, "field 'replyButton'");
    target.replyButton = view;
    view = finder.findRequiredView(source, R.id.moreButton, "field 'moreButton'");
    target.moreButton = view;
    view = finder.findRequiredView(source, R.id.badge_layout, "field 'badgeLayout'");
    target.badgeLayout = view;
  }

  public static void reset(ContentViewHolder target) {
    TimelineViewHolder$$ViewInjector.reset(target);

    target.commentsCountTextView = null;
    target.likesCountTextView = null;
    target.badgeIcon = null;
    target.badgeName = null;
    target.time = null;
    target.badgePosition = null;
    target.badgeCompany = null;
    target.liked = null;
    target.replied = null;
    target.likeButton = null;
    target.replyButton = null;
    target.moreButton = null;
    target.badgeLayout = null;
  }
}
