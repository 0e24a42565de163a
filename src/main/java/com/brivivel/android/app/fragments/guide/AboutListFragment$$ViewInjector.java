/*
 * Binds AboutListFragment's views: the inherited feature views through the base injector, then its
 * own list, whose row taps go to the fragment's onItemClick; reset clears both sets.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.AbstractFeatureFragment$$ViewInjector;

public class AboutListFragment$$ViewInjector {
    /**
     * The base views first, then this class's own list field and its row taps.
     */
    public static void inject(ButterKnife.Finder finder, final AboutListFragment target, Object source) {
        // This fills the fields inherited from the base fragment before this class's own list is
        // bound.
        AbstractFeatureFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
        target.mListView = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // All four listener arguments are passed on unchanged.
                target.onItemClick(p0, p1, p2, p3);
            }
        });
    }

    public static void reset(AboutListFragment target) {
        // The base fields are cleared as well as the list.
        AbstractFeatureFragment$$ViewInjector.reset(target);
        target.mListView = null;
    }
}
