/*
 * Binds ExhibitorDetailsFragment's views from a source through ButterKnife's Finder. inject looks
 * up four required views by id, casts two of them to their widget types and assigns all four to
 * the fragment's fields. It also wires the description and documents views to the fragment's click
 * handlers. reset nulls the same four fields so the fragment holds no view references afterwards.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class ExhibitorDetailsFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.header_container, "field 'mHeaderContainer'");
		target.mHeaderContainer = (FrameLayout) view;
		view = finder.findRequiredView(source, R.id.description_button, "field 'mDescriptionButton' and method 'onDescriptionClick'");
		target.mDescriptionButton = view;
		// A debouncing listener wraps each handler, so a quick burst of taps does not run the
		// handler once per tap.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.onDescriptionClick();
				}
			});
		view = finder.findRequiredView(source, R.id.documents_text_view, "field 'mDocumentsButton' and method 'onDocumentsClick'");
		target.mDocumentsButton = view;
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override public void doClick(View view) {
					target.onDocumentsClick();
				}
			});
		view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
		target.mViewPager = (ViewPager) view;
	}

	/**
	 * Clears exactly the fields inject assigned; click listeners stay on the views themselves.
	 */
	public static void reset(com.brivivel.android.app.fragments.guide.ExhibitorDetailsFragment target) {
		target.mHeaderContainer = null;
		target.mDescriptionButton = null;
		target.mDocumentsButton = null;
		target.mViewPager = null;
	}
}
