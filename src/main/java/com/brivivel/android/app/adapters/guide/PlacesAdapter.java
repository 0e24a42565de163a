/*
 * Binds each place's name, address and map pin icon into a bookmarkable row. Bookmark handling
 * comes from BookmarkableItemAdapter. Its bindView and updateBookmarkStatus run before this class
 * sets the place's own text and icon.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.items.Place;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BookmarkableItemAdapter;

import java.util.List;

public class PlacesAdapter extends BookmarkableItemAdapter<Place, PlacesAdapter.ViewHolder> {
    public PlacesAdapter(Context context, List<Place> items, HelperRepository helperRepository, String appStageId) {
        // Unlike the other guide adapters, this one passes no placeholder icon, since no image is
        // loaded from the network.
        super(context, R.layout.adapter_item_place, items, PlacesAdapter.ViewHolder.class, helperRepository, appStageId);
    }

    @Override
    protected void bindView(PlacesAdapter.ViewHolder holder, Place item, int position, View convertView, ViewGroup parent) {
        super.bindView(holder, item, position, convertView, parent);
        updateBookmarkStatus(item, holder.nameTextView);
        Utils.setValueOrHide(item.name, holder.nameTextView);
        Utils.setValueOrHide(item.address, holder.addressTextView);

        // The pin icon comes from the place's group, so every place must have a non-null
        // placeGroup.
        holder.mapPin.setImageDrawable(getContext().getResources().getDrawable(item.placeGroup.iconId));
    }

    public static class ViewHolder {
        @InjectView(R.id.name_text)
        TextView nameTextView;
        @InjectView(R.id.address_text)
        TextView addressTextView;
        @InjectView(R.id.place_map_pin)
        ImageView mapPin;
    }
}
