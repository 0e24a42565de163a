/*
 * Stores the feature list and the header of the list-style dashboard in the fragment and routes
 * row taps to featureClick; reset drops both references. One required lookup of the list serves
 * both the field and the item listener.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.HeaderView;

public class GuideDashboardListFragment$$ViewInjector {
    /**
     * Binds the header and the feature list; a row tap passes only its position.
     */
    public static void inject(ButterKnife.Finder finder, final GuideDashboardListFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'featureClick'");
        target.mListView = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // The parent, row view and row id are dropped; featureClick gets only the adapter
                // position p2, for example 0 for the first row.
                target.featureClick(p2);
            }
        });
        view = finder.findRequiredView(source, R.id.header_view, "field 'mHeaderView'");
        target.mHeaderView = (HeaderView) view;
    }

    /**
     * Only the fields are cleared; the item listener stays on the list view and still references
     * the fragment.
     */
    public static void reset(GuideDashboardListFragment target) {
        target.mListView = null;
        target.mHeaderView = null;
    }
}
