/*
 * Butter Knife binder that fills PagerFragment's pager, progress layout and navigator fields from
 * a view source, and can clear them again.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.PagerNavigator;
import com.brivivel.android.app.widget.ProgressLayout;

public class PagerFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.guide.PagerFragment target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, and the quoted text names
        // the field in that error.
        view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
        target.mProgressLayout = (ProgressLayout) view;
        view = finder.findRequiredView(source, R.id.pager_navigator, "field 'pagerNavigator'");
        target.pagerNavigator = (PagerNavigator) view;
    }

    public static void reset(com.brivivel.android.app.fragments.guide.PagerFragment target) {
        // Clearing the fields drops references to views of a layout that is no longer used.
        target.mViewPager = null;
        target.mProgressLayout = null;
        target.pagerNavigator = null;
    }
}
