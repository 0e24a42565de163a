package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.model.features.base.Feature;

import java.util.List;

/**
 * Feature rows of the left menu: the guide list rows, with the open feature's row highlighted.
 */
public class FeaturesAdapter extends FeaturesGuideListAdapter {

    /**
     * Translucent black, so the highlight darkens whatever the menu background is.
     */
    private static final int SELECTED_COLOR = 0x22000000;

    /**
     * -1 highlights no row.
     */
    private int mSelectedIndex = -1;

    public FeaturesAdapter(Context context) {
        super(context);
    }

    public void populate(List<Feature> features) {
        swap(features);
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(FeatureViewHolder holder, Feature item, int position, View convertView, ViewGroup parent) {
        super.bindView(holder, item, position, convertView, parent);
        // Set on every bind, so a recycled row loses a highlight it had elsewhere.
        convertView.setBackgroundColor(position == mSelectedIndex ? SELECTED_COLOR : 0);
    }
}
