/*
 * Shows badges as rows with name, company and position, hiding empty fields, plus a rounded avatar
 * loaded with Picasso that falls back to a default image.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.profile.Attributes;
import com.brivivel.android.app.model.profile.Badge;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.Collections;

import butterknife.InjectView;

import rx.functions.Func0;

public class BadgesAdapter extends ImmutableListCustomViewAdapter<Badge, BadgesAdapter.ViewHolder> {

    public BadgesAdapter(Context context) {
        // Begins with an empty list; items are supplied later through the base adapter.
        super(context, R.layout.adapter_item_badge, Collections.<Badge>emptyList(), ViewHolder.class);
    }

    @Override
    protected void bindView(ViewHolder holder, final Badge item, int position, View convertView, ViewGroup parent) {
        Attributes attrs = item.attrs;
        Utils.setValueOrHide(attrs.name, holder.name);
        Utils.setValueOrHide(attrs.company, holder.company);
        Utils.setValueOrHide(attrs.position, holder.position);
        // The icon lookup is wrapped in Utils.nullSafe, so its result may be null and is
        // normalised on the next line.
        String icon = Utils.nullSafe(new Func0<String>() {
            @Override
            public String call() {
                return item.attrs.icon;
            }
        });

        // Whitespace-only values count as missing too: "  " trims to length 0 and is replaced by
        // null.
        if (icon == null || icon.trim().length() == 0) icon = null; // in order to load placeholder otherwise picasso won't load anything

        // no_avatar serves both as the placeholder while loading and as the error image; the
        // avatar is fitted to the view and rounded using the round_radius and event_icon_border
        // dimensions.
        Picasso.with(getContext())
                .load(icon)
                .placeholder(R.drawable.no_avatar)
                .error(R.drawable.no_avatar)
                .fit()
                .transform(new RoundedTransformation(
                        getContext().getResources().getDimensionPixelSize(R.dimen.round_radius),
                        getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                .into(holder.photo);
    }

    /**
     * Public fields filled by ButterKnife from the badge row layout ids.
     */
    public static class ViewHolder {
        @InjectView(R.id.photo_image_view) public ImageView photo;
        @InjectView(R.id.name_text_view) public TextView name;
        @InjectView(R.id.company_text_view) public TextView company;
        @InjectView(R.id.position_text_view) public TextView position;
    }
}
