/*
 * Butter Knife binder for PlaceFragment: it fills the name, address and map-pin views and wires a
 * click on the icon view to onMoveToClick.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class PlaceFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.guide.PlaceFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
        target.mNameTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.address_text_view, "field 'mAddressTextView'");
        target.mAddressTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.map_pin, "field 'mMapPin'");
        target.mMapPin = (ImageView) view;
        view = finder.findRequiredView(source, R.id.icon, "method 'onMoveToClick'");
        // DebouncingOnClickListener drops clicks that follow too quickly after an earlier one, so
        // a double tap launches navigation once.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                View p0
                ) {
                    target.onMoveToClick();
                }
            });
    }

    public static void reset(com.brivivel.android.app.fragments.guide.PlaceFragment target) {
        // Only the three fields are cleared; the icon has no field, and its listener stays on the
        // view.
        target.mNameTextView = null;
        target.mAddressTextView = null;
        target.mMapPin = null;
    }
}
