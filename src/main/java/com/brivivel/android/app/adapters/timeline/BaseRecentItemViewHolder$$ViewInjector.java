/*
 * Fills a recent item holder in two stages: first the fields it inherits from TimelineViewHolder,
 * through that class's injector, then its own title, time, pager container, pager and show-all
 * views. reset keeps the same order and clears the inherited fields before its own.
 */
package com.brivivel.android.app.adapters.timeline;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.PagerContainer;

/**
 * Binds the header, pager and "show all" views of adapter_item_recent. The recent attendees, news
 * and tweets holders have no injector of their own, so this one serves all three.
 */
public class BaseRecentItemViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseRecentItemViewHolder target, Object source) {
    // Delegating keeps the parent's lookups in one place, so the inherited fields are set the same
    // way for each holder built on TimelineViewHolder.
    TimelineViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
    target.mTimeTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.pager_container, "field 'mPagerContainer'");
    target.mPagerContainer = (PagerContainer) view;
    // mPagerContainer is cast to the app's PagerContainer and mViewPager to ViewPager; a different
    // view type under either id fails its cast here.
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.show_all_text_view, "field 'mShowAllView'");
    target.mShowAllView = (TextView) view;
  }

  public static void reset(BaseRecentItemViewHolder target) {
    TimelineViewHolder$$ViewInjector.reset(target);

    target.mTitleTextView = null;
    target.mTimeTextView = null;
    target.mPagerContainer = null;
    target.mViewPager = null;
    target.mShowAllView = null;
  }
}
