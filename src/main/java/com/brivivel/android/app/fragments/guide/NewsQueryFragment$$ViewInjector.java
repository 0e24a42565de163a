/*
 * Adds a row-tap handler to the base query fragment's binding. inject runs the base injector first
 * and then attaches the listener, and reset only delegates, because this class stores no field of
 * its own.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseQueryFragment$$ViewInjector;

public class NewsQueryFragment$$ViewInjector {
    /**
     * The base views first, then the row taps of the list.
     */
    public static void inject(ButterKnife.Finder finder, final NewsQueryFragment target, Object source) {
        BaseQueryFragment$$ViewInjector.inject(finder, target, source);
        View view;
        // The list is looked up only to attach the listener; no field is set here.
        view = finder.findRequiredView(source, R.id.list, "method 'onItemClick'");
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // All four listener arguments pass through unchanged to the fragment's handler.
                target.onItemClick(p0, p1, p2, p3);
            }
        });
    }

    public static void reset(NewsQueryFragment target) {
        BaseQueryFragment$$ViewInjector.reset(target);
    }
}
