/*
 * Binds the schedule root's two tab labels, its day pager, the empty and content blocks and the
 * empty image, and sends tab taps to onFullScheduleClick and onMyScheduleClick. Both tabs are
 * stored as fields and also get debounced listeners, so a quick double tap on a tab calls its
 * handler once. reset clears all six fields but leaves the listeners, which still reference the
 * fragment, on the views.
 */
package com.brivivel.android.app.fragments.schedule;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class ScheduleRootFragment$$ViewInjector {
    /**
     * Binds the two bottom tabs with their clicks, the pager and the empty and content blocks.
     */
    public static void inject(ButterKnife.Finder finder, final ScheduleRootFragment target, Object source) {
        View view;
        // Required lookup: a missing full_schedule view throws with a message naming both the
        // field and its handler.
        view = finder.findRequiredView(source, R.id.full_schedule, "field 'mFullSchedule' and method 'onFullScheduleClick'");
        target.mFullSchedule = (TextView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullScheduleClick();
            }
        });
        view = finder.findRequiredView(source, R.id.my_schedule, "field 'mMySchedule' and method 'onMyScheduleClick'");
        target.mMySchedule = (TextView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMyScheduleClick();
            }
        });
        view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        // empty and content are stored as plain Views; only the empty image needs the ImageView
        // type.
        view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty = view;
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = view;
        view = finder.findRequiredView(source, R.id.empty_image, "field 'mEmptyImageView'");
        target.mEmptyImageView = (ImageView) view;
    }

    public static void reset(ScheduleRootFragment target) {
        target.mFullSchedule = null;
        target.mMySchedule = null;
        target.mViewPager = null;
        target.empty = null;
        target.content = null;
        target.mEmptyImageView = null;
    }
}
