/*
 * Binds the views of a SponsorDetailsFragment from a source. inject looks up each required view by
 * id, stores it in the matching field, and hooks the description and documents views to their
 * click methods. reset clears those four fields again.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class SponsorDetailsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.guide.SponsorDetailsFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when an id is absent, so all four views
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.header_container, "field 'mHeaderContainer'");
    target.mHeaderContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.description_button, "field 'mDescriptionButton' and method 'onDescriptionClick'");
    target.mDescriptionButton = view;
    // DebouncingOnClickListener drops rapid repeat taps before it calls the fragment's handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onDescriptionClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.documents_text_view, "field 'mDocumentsButton' and method 'onDocumentsClick'");
    target.mDocumentsButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onDocumentsClick();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  /**
   * Nulling the fields after the view is gone stops the fragment from keeping references to old
   * views.
   */
  public static void reset(com.brivivel.android.app.fragments.guide.SponsorDetailsFragment target) {
    target.mHeaderContainer = null;
    target.mDescriptionButton = null;
    target.mDocumentsButton = null;
    target.mViewPager = null;
  }
}
