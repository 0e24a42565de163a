/*
 * Binds Feature items into list rows that each show a tinted icon and the feature's name. The
 * binding matches the grid adapter's, but ImmutableListCustomViewAdapter is given the
 * adapter_item_feature_guide_list row layout and this class's own FeatureViewHolder.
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

public class FeaturesGuideListAdapter extends ImmutableListCustomViewAdapter<Feature, FeaturesGuideListAdapter.FeatureViewHolder>{

    public FeaturesGuideListAdapter(Context context) {
        super(context, R.layout.adapter_item_feature_guide_list, FeatureViewHolder.class);
    }

    @Override
    protected void bindView(FeatureViewHolder holder, Feature item, int position, View convertView, ViewGroup parent) {
        // The tint comes from icon_guide_feature_color. FeaturesUtils then chooses the icon
        // drawable from the context and the feature.
        Utils.setImageViewOverrideColor(holder.iconImageView,
                getContext().getResources().getColor(R.color.icon_guide_feature_color));
        holder.iconImageView.setImageResource(FeaturesUtils.getIconResource(getContext(), item));
        holder.nameTextView.setText(item.name);
    }

    /**
     * ButterKnife fills these fields from the icon_image_view and name_text_view ids in the guide
     * row layout.
     */
    public static class FeatureViewHolder {
        @InjectView(R.id.icon_image_view) ImageView iconImageView;
        @InjectView(R.id.name_text_view) TextView nameTextView;
    }
}
