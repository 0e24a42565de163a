/*
 * Looks up the icon and name views of a feature row in source and stores them on the holder; reset
 * nulls both fields, so a reset holder must be injected again before its fields are read.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class FeaturesGuideListAdapter$FeatureViewHolder$$ViewInjector {
    /**
     * Binds a feature's icon and name.
     */
    public static void inject(ButterKnife.Finder finder, final FeaturesGuideListAdapter.FeatureViewHolder target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when the layout lacks this id, instead
        // of leaving the field null.
        view = finder.findRequiredView(source, R.id.icon_image_view, "field 'iconImageView'");
        target.iconImageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.name_text_view, "field 'nameTextView'");
        target.nameTextView = (TextView) view;
    }

    public static void reset(FeaturesGuideListAdapter.FeatureViewHolder target) {
        target.iconImageView = null;
        target.nameTextView = null;
    }
}
