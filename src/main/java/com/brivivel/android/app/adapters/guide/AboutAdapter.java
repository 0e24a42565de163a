/*
 * Shows each about section's title as a bordered row; the first row draws a full border and every
 * later row a border without its top edge.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.features.items.AboutSection;

import java.util.List;

public class AboutAdapter extends ImmutableListCustomViewAdapter<AboutSection, AboutAdapter.ViewHolder> {

    public AboutAdapter(final Context context, final List<AboutSection> items) {
        super(context, R.layout.adapter_item_about, items, ViewHolder.class);
    }

    @Override
    protected void bindView(ViewHolder holder, AboutSection item, int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            holder.container.setBackgroundResource(R.drawable.border);
        } else {
            holder.container.setBackgroundResource(R.drawable.border_without_top);
        }
        // Setting a background drawable can replace the view's padding with the drawable's own
        // padding, so the normal_margin padding is applied again afterwards, with the cast
        // truncating it to whole pixels.
        int padding = (int) convertView.getResources().getDimension(R.dimen.normal_margin);
        holder.container.setPadding(padding, padding, padding, padding);

        holder.textView.setText(item.title);
    }

    public static class ViewHolder {
        @InjectView(R.id.h2_text_view)
        TextView textView;
        @InjectView(R.id.container)
        View container;
    }
}
