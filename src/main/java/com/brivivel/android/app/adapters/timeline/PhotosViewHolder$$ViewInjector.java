/*
 * Extends the content row binding: ContentViewHolder's injector first sets the inherited and
 * content fields, then the photo pager container, caption and pager are found. reset undoes the
 * content fields before its own three.
 */
package com.brivivel.android.app.adapters.timeline;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.PagerContainer;

/**
 * Binds the content row, then the photo pager and its caption from timeline_photos.
 */
public class PhotosViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PhotosViewHolder target, Object source) {
    // Calling the content injector, not TimelineViewHolder's, still sets the inherited line and
    // icon fields, since that injector starts with them.
    ContentViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pager_container, "field 'mPagerContainer'");
    target.mPagerContainer = (PagerContainer) view;
    view = finder.findRequiredView(source, R.id.message, "field 'mMessageTextView'");
    target.mMessageTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(PhotosViewHolder target) {
    ContentViewHolder$$ViewInjector.reset(target);

    target.mPagerContainer = null;
    target.mMessageTextView = null;
    target.mViewPager = null;
  }
}
