/*
 * Finds the icon, name and checkout views of a menu event row in source and stores them on the
 * holder; reset nulls all three.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class MenuEventAdapter$EventViewHolder$$ViewInjector {
    /**
     * Binds a checked-in event row of the left menu.
     */
    public static void inject(ButterKnife.Finder finder, final MenuEventAdapter.EventViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = (ImageView) view;
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) view;
        // The layout id is checkout while the field is checkoutView; the quoted text names the
        // field, so an error points at the holder rather than at the layout.
        view = finder.findRequiredView(source, R.id.checkout, "field 'checkoutView'");
        target.checkoutView = (ImageView) view;
    }

    public static void reset(MenuEventAdapter.EventViewHolder target) {
        target.icon = null;
        target.name = null;
        target.checkoutView = null;
    }
}
