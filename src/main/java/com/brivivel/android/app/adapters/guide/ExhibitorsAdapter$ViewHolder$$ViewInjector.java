/*
 * Looks up an exhibitor row's photo, name and booth views in source and keeps them on the holder
 * until reset nulls them.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class ExhibitorsAdapter$ViewHolder$$ViewInjector {
    /**
     * Binds an exhibitor row. The booth view is optional and stays null when absent.
     */
    public static void inject(ButterKnife.Finder finder, final ExhibitorsAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
        target.photoImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'name'");
        target.name = (TextView) view;
        // findOptionalView takes no field name, because a missing id gives null rather than an
        // error, so code that reads booth must check it for null first.
        view = finder.findOptionalView(source, R.id.booth_text_view);
        target.booth = (TextView) view;
    }

    public static void reset(ExhibitorsAdapter.ViewHolder target) {
        target.photoImageView = null;
        target.name = null;
        target.booth = null;
    }
}
