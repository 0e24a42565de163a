/*
 * Keeps the name, address and map pin views of a place row on the holder; reset drops all three
 * references.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class PlacesAdapter$ViewHolder$$ViewInjector {
    /**
     * Binds a place row.
     */
    public static void inject(ButterKnife.Finder finder, final PlacesAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_text, "field 'nameTextView'");
        target.nameTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.address_text, "field 'addressTextView'");
        target.addressTextView = (TextView) view;
        // The pin is cast to ImageView, so a layout that puts another view type under
        // place_map_pin fails here with a ClassCastException rather than later, when the pin is
        // used.
        view = finder.findRequiredView(source, R.id.place_map_pin, "field 'mapPin'");
        target.mapPin = (ImageView) view;
    }

    public static void reset(PlacesAdapter.ViewHolder target) {
        target.nameTextView = null;
        target.addressTextView = null;
        target.mapPin = null;
    }
}
