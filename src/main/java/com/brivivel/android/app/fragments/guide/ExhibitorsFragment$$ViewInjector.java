/*
 * Binds ExhibitorsFragment's views: the inherited feature views through the base injector, then
 * its own list field under the same id; no click listener is set. reset clears both the base
 * fields and the list.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.AbstractFeatureFragment$$ViewInjector;

public class ExhibitorsFragment$$ViewInjector {
    /**
     * The base views first, then this class's own list field, which hides the base one.
     */
    public static void inject(ButterKnife.Finder finder, final ExhibitorsFragment target, Object source) {
        AbstractFeatureFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = (ListView) view;
    }

    public static void reset(ExhibitorsFragment target) {
        // The base fields are cleared first, then this class's own list.
        AbstractFeatureFragment$$ViewInjector.reset(target);
        target.mListView = null;
    }
}
