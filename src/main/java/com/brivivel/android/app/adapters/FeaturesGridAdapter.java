/*
 * Shows Feature items as grid cells, each with a tinted icon and the feature's name. The
 * constructor hands the adapter_item_feature_grid layout and the FeatureViewHolder type to
 * ImmutableListCustomViewAdapter, which passes a holder and its Feature to bindView for each
 * position.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.base.Feature;
import com.brivivel.android.app.utils.FeaturesUtils;
import com.brivivel.android.app.utils.Utils;

import butterknife.InjectView;

public class FeaturesGridAdapter extends ImmutableListCustomViewAdapter<Feature, FeaturesGridAdapter.FeatureViewHolder> {

    public FeaturesGridAdapter(Context context) {
        super(context, R.layout.adapter_item_feature_grid, FeatureViewHolder.class);
    }

    @Override
    protected void bindView(FeatureViewHolder holder, Feature item, int position, View convertView, ViewGroup parent) {
        // Every cell gets the same icon_guide_feature_color tint, and FeaturesUtils picks the icon
        // resource from the context and this feature.
        Utils.setImageViewOverrideColor(holder.iconImageView,
                getContext().getResources().getColor(R.color.icon_guide_feature_color));
        holder.iconImageView.setImageResource(FeaturesUtils.getIconResource(getContext(), item));
        holder.nameTextView.setText(item.name);
    }

    /**
     * ButterKnife binds these fields to icon_image_view and name_text_view in the grid cell
     * layout.
     */
    public static class FeatureViewHolder {
        @InjectView(R.id.icon_image_view) ImageView iconImageView;
        @InjectView(R.id.name_text_view) TextView nameTextView;
    }
}
