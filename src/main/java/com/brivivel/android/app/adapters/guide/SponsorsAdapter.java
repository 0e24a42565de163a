/*
 * Fills a list row for each sponsor, showing the company name and a logo that Picasso loads
 * asynchronously, with the configured placeholder shown while it loads. Bookmark state is applied
 * to the name view through the bookmarkable base adapter. The row layout, item list, repository,
 * event ID and placeholder are all passed to that base class. The class of the nested view holder
 * is passed as well.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.items.Sponsor;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BookmarkableItemAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

import butterknife.InjectView;

public class SponsorsAdapter extends BookmarkableItemAdapter<Sponsor, SponsorsAdapter.SponsorsViewHolder> {

    public SponsorsAdapter(Context context,
                           List<Sponsor> items,
                           HelperRepository helperRepository,
                           String eventID,
                           int placehoder) {
        super(context, R.layout.adapter_item_sponsor, items, SponsorsViewHolder.class, helperRepository, eventID, placehoder);
    }

    @Override
    protected void bindView(SponsorsViewHolder holder, Sponsor item, int position, View view, ViewGroup viewGroup) {
        // The base binding runs first; the name text is set at the end of this method, so it takes
        // precedence over any text the base writes to the same view.
        super.bindView(holder, item, position, view, viewGroup);

        updateBookmarkStatus(item, holder.nameTextView);

        // Utils.nullSafe guards the item.logo.getURL() chain, so a sponsor without a logo does not
        // throw at this point.
        String url = Utils.nullSafe(() -> item.logo.getURL());
        Picasso.with(getContext())
                .load(url)
                .placeholder(mPlaceholderIconID)
                .into(new GuideIconTarget(holder.photoImageView));
        holder.nameTextView.setText(item.company);
    }

    public static class SponsorsViewHolder {
        @InjectView(R.id.name_text_view) TextView nameTextView;
        @InjectView(R.id.photo_image_view) ImageView photoImageView;
    }
}
