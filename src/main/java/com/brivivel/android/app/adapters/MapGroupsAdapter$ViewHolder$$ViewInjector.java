/*
 * Finds the colour swatch, name and check mark views of a map group row in source and stores them
 * on the holder; reset sets all three back to null.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class MapGroupsAdapter$ViewHolder$$ViewInjector {
    /**
     * Binds a row of layout adapter_item_track; TracksAdapter rows use it too.
     */
    public static void inject(ButterKnife.Finder finder, final MapGroupsAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.color, "field 'color'");
        // The swatch is kept as a plain View with no cast: only its background is set, as
        // TracksAdapter does with setBackgroundColor.
        target.color = view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) view;
        view = finder.findRequiredView(source, R.id.checked, "field 'checked'");
        target.checked = (ImageView) view;
    }

    public static void reset(MapGroupsAdapter.ViewHolder target) {
        target.color = null;
        target.name = null;
        target.checked = null;
    }
}
