/*
 * Keeps the name text and the photo image of a sponsor row on the holder until reset nulls both.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SponsorsAdapter$SponsorsViewHolder$$ViewInjector {
    /**
     * Binds a sponsor row, with the ids the sponsor details header uses too.
     */
    public static void inject(ButterKnife.Finder finder, final SponsorsAdapter.SponsorsViewHolder target, Object source) {
        View view;
        // The name is looked up before the photo; if either id is missing, the error names the
        // quoted field.
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
        target.nameTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
        target.photoImageView = (ImageView) view;
    }

    public static void reset(SponsorsAdapter.SponsorsViewHolder target) {
        target.nameTextView = null;
        target.photoImageView = null;
    }
}
