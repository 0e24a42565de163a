/*
 * Binds each speaker's name, position, company and photo into a bookmarkable row. Bookmark
 * handling and the placeholder icon come from BookmarkableItemAdapter. Its bindView and
 * updateBookmarkStatus run before this class fills the speaker's fields. The photo is loaded with
 * Picasso into a GuideIconTarget.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.items.Speaker;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BookmarkableItemAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SpeakersAdapter extends BookmarkableItemAdapter<Speaker, SpeakersAdapter.SpeakerViewHolder> {

    public SpeakersAdapter(Context context, List<Speaker> items, HelperRepository helperRepository, String appStageId, int placeholderIcon) {
        // placeholderIcon is passed to the base class, and bindView reads it back as
        // mPlaceholderIconID.
        super(context, R.layout.adapter_item_speaker, items, SpeakerViewHolder.class, helperRepository, appStageId, placeholderIcon);
    }

    @Override
    protected void bindView(SpeakerViewHolder holder, Speaker speaker, int position, View convertView, ViewGroup parent) {
        // The base bind must run first, and the bookmark state is applied to the name view before
        // its text is set.
        super.bindView(holder, speaker, position, convertView, parent);
        updateBookmarkStatus(speaker, holder.nameTextView);
        // A missing (null) name part is left out of the title.
        holder.nameTextView.setText(speaker.getTitle());

        Utils.setValueOrHide(speaker.position, holder.positionTextView);
        Utils.setValueOrHide(speaker.company, holder.companyTextView);

        // The photo URL call is wrapped in nullSafe, so a missing photo gives a null URL.
        String url = Utils.nullSafe(() -> speaker.photo.getURL());

        // When the URL is null, Picasso shows only the placeholder icon in the target.
        Picasso.with(getContext())
                .load(url)
                .placeholder(mPlaceholderIconID)
                .into(new GuideIconTarget(holder.photoImageView));
    }

    public static class SpeakerViewHolder {
        @InjectView(R.id.photo_image_view)
        ImageView photoImageView;
        @InjectView(R.id.name_text_view)
        TextView nameTextView;
        @InjectView(R.id.position_text_view)
        TextView positionTextView;
        @InjectView(R.id.company_text_view)
        TextView companyTextView;
    }
}
