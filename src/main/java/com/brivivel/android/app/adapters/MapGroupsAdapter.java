/*
 * Lists map groups as rows. The first row gets the full border drawable and a bold name, and later
 * rows get border_without_top and a regular name. A bookmark icon marks each checked group. Both
 * branches of each choice are set on every bind because convertView may be a recycled row that
 * last showed another position.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.items.Group;
import com.brivivel.android.app.utils.Utils;

import butterknife.InjectView;

public class MapGroupsAdapter extends ImmutableListCustomViewAdapter<Group, MapGroupsAdapter.ViewHolder> {

    public MapGroupsAdapter(Context context) {
        super(context, R.layout.adapter_item_track, ViewHolder.class);
    }

    @Override
    protected void bindView(ViewHolder holder, Group group, int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            Utils.setupBackgroundResource(convertView, R.drawable.border);
        } else {
            Utils.setupBackgroundResource(convertView, R.drawable.border_without_top);
        }
        if (position == 0) {
            holder.name.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.name.setTypeface(Typeface.DEFAULT);
        }
        holder.name.setText(group.name);
        // A color value of 0 is fully transparent, so the color swatch stays blank for every
        // group.
        holder.color.setBackgroundColor(0);
        if (group.isChecked) {
            holder.checked.setImageResource(R.drawable.ic_bookmarked);
        } else {
            // A resource id of 0 clears the image, so an unchecked group shows no mark, even in a
            // recycled row that had one.
            holder.checked.setImageResource(0);
        }
    }

    /**
     * ButterKnife binds these fields to the color, name and checked ids of adapter_item_track.
     */
    public static class ViewHolder {
        @InjectView(R.id.color) View color;
        @InjectView(R.id.name) TextView name;
        @InjectView(R.id.checked) ImageView checked;
    }
}
