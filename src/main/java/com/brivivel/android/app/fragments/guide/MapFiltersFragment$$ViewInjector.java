/*
 * Stores the required ListView at id list in the fragment's mListView, and reset sets the field
 * back to null.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class MapFiltersFragment$$ViewInjector {
    /**
     * Binds the group list.
     */
    public static void inject(ButterKnife.Finder finder, final MapFiltersFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        // The cast fails if the view at id list is not a ListView.
        target.mListView = (ListView) view;
    }

    public static void reset(MapFiltersFragment target) {
        target.mListView = null;
    }
}
