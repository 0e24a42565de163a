/*
 * Binds the views of AdsGalleryFragment's layout to its annotated fields. inject looks up each id
 * in source through the ButterKnife finder and casts the result to the field's type. reset sets
 * the same eight fields back to null. findRequiredView fails when an id is absent, so the layout
 * must contain every one of these ids; the string argument names the field in that failure.
 */
package com.brivivel.android.app.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class AdsGalleryFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.AdsGalleryFragment target, Object source) {
		target.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
		target.mControlsViewGroup = (ViewGroup) finder.findRequiredView(source, R.id.image_controls_layout, "field 'mControlsViewGroup'");
		target.mTargetImageView = (ImageView) finder.findRequiredView(source, R.id.photo_image_view, "field 'mTargetImageView'");
		target.mTargetName = (TextView) finder.findRequiredView(source, R.id.text1, "field 'mTargetName'");
		target.mTargetSubtitleTextView = (TextView) finder.findRequiredView(source, R.id.text2, "field 'mTargetSubtitleTextView'");
		target.mTargetSubsubtitleTextView = (TextView) finder.findRequiredView(source, R.id.text3, "field 'mTargetSubsubtitleTextView'");
		target.mAdsButton = (TextView) finder.findRequiredView(source, R.id.ads_button, "field 'mAdsButton'");
		// The target layout is kept as a plain View, so it needs no cast.
		View targetView = finder.findRequiredView(source, R.id.target_layout, "field 'mTargetView'");
		target.mTargetView = targetView;
	}

	/**
	 * Must clear exactly the fields that inject sets, so the fragment keeps no references to
	 * released views.
	 */
	public static void reset(com.brivivel.android.app.fragments.AdsGalleryFragment target) {
		target.mViewPager = null;
		target.mControlsViewGroup = null;
		target.mTargetImageView = null;
		target.mTargetName = null;
		target.mTargetSubtitleTextView = null;
		target.mTargetSubsubtitleTextView = null;
		target.mAdsButton = null;
		target.mTargetView = null;
	}
}
