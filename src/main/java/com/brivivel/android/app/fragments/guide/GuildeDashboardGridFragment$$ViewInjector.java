/*
 * Stores the dashboard grid in the fragment and forwards each tile tap's position to the
 * fragment's onItemClick(int); reset drops the grid reference.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class GuildeDashboardGridFragment$$ViewInjector {
    /**
     * Binds the tile grid; a tile tap passes only its position.
     */
    public static void inject(ButterKnife.Finder finder, final GuildeDashboardGridFragment target, Object source) {
        View view;
        // Required lookup: a layout without grid_view makes this throw, with a message naming both
        // the field and the click method.
        view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView' and method 'onItemClick'");
        target.mGridView = (GridView) view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p2);
            }
        });
    }

    /**
     * The listener stays attached to the grid view; only the field becomes null.
     */
    public static void reset(GuildeDashboardGridFragment target) {
        target.mGridView = null;
    }
}
