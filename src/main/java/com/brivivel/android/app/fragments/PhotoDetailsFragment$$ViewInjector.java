/*
 * Binds PhotoDetailsFragment's view fields to the views of its layout, and clears them again.
 * inject looks up each id in source through the Finder and casts the view to the field's declared
 * type. findRequiredView fails when an id is absent, and the string passed with it names the field
 * in that failure. reset nulls every field that inject sets, so the fragment drops its references
 * to views it no longer shows.
 */
package com.brivivel.android.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class PhotoDetailsFragment$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final PhotoDetailsFragment target, Object source) {
        View view;
        // A wrong view type for any id fails at the cast on the following line, not inside the
        // Finder.
        view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
        target.mViewPager = (android.support.v4.view.ViewPager)view;
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'mBadgeAvatarImageView'");
        target.mBadgeAvatarImageView = (android.widget.ImageView)view;
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'mBadgeNameTextView'");
        target.mBadgeNameTextView = (android.widget.TextView)view;
        view = finder.findRequiredView(source, R.id.company_text_view, "field 'mBadgeCompanyTextView'");
        target.mBadgeCompanyTextView = (android.widget.TextView)view;
        view = finder.findRequiredView(source, R.id.position_text_view, "field 'mBadgePositionTextView'");
        target.mBadgePositionTextView = (android.widget.TextView)view;
        view = finder.findRequiredView(source, R.id.likeButton, "field 'likeButton'");
        target.likeButton = (android.widget.Button)view;
        view = finder.findRequiredView(source, R.id.replyButton, "field 'replyButton'");
        target.replyButton = (android.widget.Button)view;
        view = finder.findRequiredView(source, R.id.badge_layout, "field 'badgeLayout'");
        // badgeLayout and mMore are stored as plain View with no cast, so any widget type in the
        // layout fits them.
        target.badgeLayout = view;
        view = finder.findRequiredView(source, R.id.message, "field 'mMessageTextView'");
        target.mMessageTextView = (android.widget.TextView)view;
        view = finder.findRequiredView(source, R.id.more, "field 'mMore'");
        target.mMore = view;
        view = finder.findRequiredView(source, R.id.image_controls_layout, "field 'mControlsViewGroup'");
        target.mControlsViewGroup = (android.view.ViewGroup)view;
    }
    /**
     * Clears the same eleven fields that inject sets. A field left set here would keep a detached
     * view alive.
     */
    public static void reset(PhotoDetailsFragment target) {
        target.mViewPager = null;
        target.mBadgeAvatarImageView = null;
        target.mBadgeNameTextView = null;
        target.mBadgeCompanyTextView = null;
        target.mBadgePositionTextView = null;
        target.likeButton = null;
        target.replyButton = null;
        target.badgeLayout = null;
        target.mMessageTextView = null;
        target.mMore = null;
        target.mControlsViewGroup = null;
    }
}
