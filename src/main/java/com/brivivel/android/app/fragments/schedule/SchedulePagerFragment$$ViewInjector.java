package com.brivivel.android.app.fragments.schedule;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SchedulePagerFragment$$ViewInjector {
    /**
     * Binds the day pager; it is found in this page's own view, not the parent's pager of the same id.
     */
    public static void inject(ButterKnife.Finder finder, final SchedulePagerFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
    }

    public static void reset(SchedulePagerFragment target) {
        target.mViewPager = null;
    }
}
