/*
 * Binds the view fields of an AdsViewHolder from a source view by resource id, and later clears
 * them. inject first hands the same finder and source to the parent holder's injector, so
 * inherited fields are bound before this holder's own fields. Views fetched with findRequiredView
 * carry a field description for the error raised when the id is missing. Views fetched with
 * findOptionalView may leave their field null. reset mirrors inject: it clears the parent's fields
 * first and then sets every field inject assigned back to null.
 */
package com.brivivel.android.app.adapters.timeline.ads;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.timeline.TimelineViewHolder$$ViewInjector;
import com.brivivel.android.app.widget.BrivivelButton;
import com.brivivel.android.app.widget.BannerImageView;

public class AdsViewHolder$$ViewInjector {
    /**
     * Must run before the holder binds any entry, because bindView dereferences these fields
     * directly.
     */
    public static void inject(ButterKnife.Finder finder, final AdsViewHolder target, Object source) {
        // Runs the parent injector first so the fields declared on TimelineViewHolder are set from
        // the same source.
        TimelineViewHolder$$ViewInjector.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'mTargetImageView'");
        target.mTargetImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text1, "field 'mTargetName'");
        target.mTargetName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text2, "field 'mTargetSubtitleTextView'");
        target.mTargetSubtitleTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.text3, "field 'mTargetSubsubtitleTextView'");
        target.mTargetSubsubtitleTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.sponsor_layout, "field 'mSponsorLayout'");
        target.mSponsorLayout = (View) view;
        view = finder.findRequiredView(source, R.id.caption_text_view, "field 'mCaptionTextView'");
        target.mCaptionTextView = (TextView) view;
        // The banner, button, session container and pager are looked up as optional, so any of
        // them stays null when the source has no view with that id.
        view = finder.findOptionalView(source, R.id.banner_image_view);
        target.mBannerImageView = (BannerImageView) view;
        view = finder.findOptionalView(source, R.id.button);
        target.mButton = (BrivivelButton) view;
        view = finder.findRequiredView(source, R.id.moreButton, "field 'mMoreButton'");
        target.mMoreButton = (View) view;
        view = finder.findOptionalView(source, R.id.session_container);
        target.mSessionContainer = (FrameLayout) view;
        view = finder.findOptionalView(source, R.id.pager);
        target.mPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
        target.mTimeTextView = (TextView) view;
    }

    /**
     * Drops every view reference inject set, including the parent's fields, so the holder no
     * longer keeps the views alive.
     */
    public static void reset(AdsViewHolder target) {
        TimelineViewHolder$$ViewInjector.reset(target);

        target.mTargetImageView = null;
        target.mTargetName = null;
        target.mTargetSubtitleTextView = null;
        target.mTargetSubsubtitleTextView = null;
        target.mSponsorLayout = null;
        target.mCaptionTextView = null;
        target.mBannerImageView = null;
        target.mButton = null;
        target.mMoreButton = null;
        target.mSessionContainer = null;
        target.mPager = null;
        target.mTimeTextView = null;
    }
}
