/*
 * Looks up the dashboard's pager, circle page indicator and header in a view hierarchy and stores
 * them in the fragment's fields, and reset clears them again. Each lookup is required, so a layout
 * that lacks any of the three ids fails inside inject instead of leaving a null field.
 */
package com.brivivel.android.app.fragments.guide;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.HeaderView;
import com.viewpagerindicator.CirclePageIndicator;

public class GuideDashboardFragment$$ViewInjector {
    /**
     * Binds the header, the page indicator and the pager of dashboard pages.
     */
    public static void inject(ButterKnife.Finder finder, final GuideDashboardFragment target, Object source) {
        View view;
        // The quoted text only names the field in the error raised when the id is missing.
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.indicator, "field 'mCirclePageIndicator'");
        target.mCirclePageIndicator = (CirclePageIndicator) view;
        view = finder.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
        target.mHeaderView = (HeaderView) view;
    }

    /**
     * Nulls the three fields that inject set, so the fragment no longer holds these views.
     */
    public static void reset(GuideDashboardFragment target) {
        target.mViewPager = null;
        target.mCirclePageIndicator = null;
        target.mHeaderView = null;
    }
}
