/*
 * Turns Attendee items into rows of the shared speaker layout, showing each attendee's badge
 * photo, name, company and position, and lets the bookmarkable base adapter mark the row's
 * bookmark state.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.attendee.Attendee;
import com.brivivel.android.app.model.profile.Attributes;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BookmarkableItemAdapter;

import java.util.List;

public class AttendeeAdapter extends BookmarkableItemAdapter<Attendee, AttendeeAdapter.AttendeeViewHolder> {
    public AttendeeAdapter(Context context, HelperRepository helperRepository, String appStageID) {
        // Starts with no items; the base adapter receives null as the list.
        this(context, null, helperRepository, appStageID);
    }

    public AttendeeAdapter(Context context, List<Attendee> items, HelperRepository helperRepository, String appStageID) {
        // Reuses the speaker row layout, so the view holder ids must match that layout.
        super(context, R.layout.adapter_item_speaker, items, AttendeeViewHolder.class, helperRepository, appStageID);
    }

    @Override
    protected void bindView(AttendeeViewHolder holder, Attendee item, int position, View convertView, ViewGroup parent) {
        super.bindView(holder, item, position, convertView, parent);

        // Bookmark state is applied to the name view before setValueOrHide fills it.
        updateBookmarkStatus(item, holder.name);
        
        // item.badge and its attrs are read directly, so every attendee bound here must carry
        // both.
        final Attributes attrs = item.badge.attrs;
        Utils.loadAvatarOrDefault(getContext(), attrs.icon, holder.photo);
        Utils.setValueOrHide(attrs.name, holder.name);
        Utils.setValueOrHide(attrs.company, holder.company);
        Utils.setValueOrHide(attrs.position, holder.position);
    }

    public static class AttendeeViewHolder {
        @InjectView(R.id.photo_image_view) ImageView photo;
        @InjectView(R.id.name_text_view) TextView name;
        @InjectView(R.id.company_text_view) TextView company;
        @InjectView(R.id.position_text_view) TextView position;
    }

}
