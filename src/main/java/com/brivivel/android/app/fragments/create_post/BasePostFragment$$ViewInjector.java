/*
 * Binds the views of a BasePostFragment layout to its fields and wires its mention button, looking
 * each view up through ButterKnife's Finder in the given source. Each lookup uses
 * findRequiredView, which throws when an id is absent, naming the field from the description
 * string. inject needs the layout to exist first, and reset nulls the same five fields again.
 */
package com.brivivel.android.app.fragments.create_post;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.BrivivelEditText;
import com.brivivel.android.app.widget.ProgressLayout;

public class BasePostFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BasePostFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.new_photo_image_view, "field 'mPhotoImageView'");
        target.mPhotoImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.message_edit_text, "field 'mEditText'");
        target.mEditText = (BrivivelEditText) view;
        view = finder.findRequiredView(source, R.id.chars_left_text_view, "field 'mCharLeftTextView'");
        target.mCharLeftTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) view;
        view = finder.findRequiredView(source, R.id.add_mention_button, "method 'onAddMention'");
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // quick double tap calls onAddMention once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0
            ) {
                target.onAddMention();
            }
        });
        // The list keeps the order of the @InjectViews ids: twitter, facebook, then linked in.
        target.mSocialCheckboxes = ButterKnife.Finder.listOf(
                (CheckBox) finder.findRequiredView(source, R.id.twitter_checkbox, "mSocialCheckboxes"),
                (CheckBox) finder.findRequiredView(source, R.id.facebook_checkbox, "mSocialCheckboxes"),
                (CheckBox) finder.findRequiredView(source, R.id.linked_in_checkbox, "mSocialCheckboxes"));
    }

    /**
     * Only field references are cleared; the click listener stays on the old button view.
     */
    public static void reset(BasePostFragment target) {
        target.mPhotoImageView = null;
        target.mEditText = null;
        target.mCharLeftTextView = null;
        target.mProgressLayout = null;
        target.mSocialCheckboxes = null;
    }
}
