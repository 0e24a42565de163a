package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.items.Track;
import com.brivivel.android.app.utils.Utils;

import java.util.List;

/**
 * Schedule track rows, drawn like the map group rows (same layout and holder): the track colour,
 * its title, bold for the "all" row, and a check mark when checked.
 */
public class TracksAdapter extends ImmutableListCustomViewAdapter<Track, MapGroupsAdapter.ViewHolder> {

    public TracksAdapter(Context context) {
        super(context, R.layout.adapter_item_track, MapGroupsAdapter.ViewHolder.class);
    }

    public TracksAdapter(Context context, List<Track> tracks) {
        super(context, R.layout.adapter_item_track, tracks, MapGroupsAdapter.ViewHolder.class);
    }

    @Override
    protected void bindView(MapGroupsAdapter.ViewHolder holder, Track track, int position, View convertView, ViewGroup parent) {
        // Only the first row has a top edge, so neighbouring rows don't double the line.
        if (position == 0) {
            Utils.setupBackgroundResource(convertView, R.drawable.border);
        } else {
            Utils.setupBackgroundResource(convertView, R.drawable.border_without_top);
        }
        holder.name.setTypeface(Track.ID_ALL.equals(track.id) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.name.setText(track.title);
        // A missing or unreadable colour leaves the swatch transparent.
        int color = 0;
        try {
            color = Color.parseColor(track.color);
        } catch (Exception e) {
            // keeps 0
        }
        holder.color.setBackgroundColor(color);
        holder.checked.setImageResource(track.isChecked ? R.drawable.ic_bookmarked : 0);
    }
}
