/*
 * Timeline row showing a map preview: bindView keeps the item and loads its image URL into the
 * image view. A click opens MapFragment for that item's feature id.
 */
package com.brivivel.android.app.adapters.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.guide.MapFragment;
import com.brivivel.android.app.model.timeline.TimeLineItem;
import com.brivivel.android.app.model.timeline.custom.MapCustomTimeLineItem;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public class TimelineMapViewHolder extends TimelineViewHolder {

    @InjectView(R.id.map_image_view)
    ImageView mapImageView;

    /**
     * Set in bindView and read by onClick. createView binds before attaching the click listener,
     * so it is set whenever a click can arrive, and each rebind points clicks at the current item.
     */
    private MapCustomTimeLineItem mapItem;

    protected TimelineMapViewHolder(BaseSocialContentAdapter baseSocialContentAdapter) {
        super(baseSocialContentAdapter);
    }

    @Override
    protected void bindView(TimeLineItem entry, Context context) {
        // The cast assumes only MAP entries reach this holder; any other item type throws
        // ClassCastException.
        MapCustomTimeLineItem mapItem = (MapCustomTimeLineItem) entry;
        Timber.d("map url = %s", mapItem.mapImageUrl);
        this.mapItem = mapItem;
        // Picasso loads asynchronously, so the image appears in mapImageView only after the load
        // finishes.
        Picasso.with(getBaseSocialContentAdapter().getContext())
                .load(mapItem.mapImageUrl)
                .into(mapImageView);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.adapter_item_timeline_map, parent, false);
    }

    @Override
    protected int getTypeIconResource() {
        return R.drawable.ic_timeline_icon_map;
    }

    @Override
    public void onClick(View v) {
        getBaseSocialContentAdapter().getSocialAdapterContainer().getBaseActivity().switchContent(
                MapFragment.newInstance(mapItem.featureId,
                        v.getContext().getString(R.string.map),
                        null,
                        true
                )
        );
    }
}
