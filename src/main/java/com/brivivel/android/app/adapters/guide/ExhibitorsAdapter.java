/*
 * Binds each exhibitor's company name, booth and logo into a bookmarkable row. Bookmark handling
 * and the placeholder icon come from BookmarkableItemAdapter. The base bindView and
 * updateBookmarkStatus run before the exhibitor's own fields are set. The logo is loaded with
 * Picasso into a GuideIconTarget.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.brivivel.android.app.R;
import com.brivivel.android.app.model.features.items.Exhibitor;
import com.brivivel.android.app.repository.HelperRepository;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.widget.BookmarkableItemAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExhibitorsAdapter extends BookmarkableItemAdapter<Exhibitor, ExhibitorsAdapter.ViewHolder> {

    public ExhibitorsAdapter(Context context, List<Exhibitor> items,
                             HelperRepository helperRepository,
                             String appStageId,
                             int placeholderIcon) {
        super(context, R.layout.adapter_item_exhibitor, items, ExhibitorsAdapter.ViewHolder.class, helperRepository, appStageId, placeholderIcon);
    }

    @Override
    protected void bindView(ViewHolder holder, Exhibitor item, int position, View convertView, ViewGroup parent) {
        // The base bindView must run first, and then the bookmark state is applied to the name
        // view before its text is set.
        super.bindView(holder, item, position, convertView, parent);
        updateBookmarkStatus(item, holder.name);
        Utils.setValueOrHide(item.company, holder.name);

        Utils.setValueOrHide(item.booth, holder.booth);

        // The call is wrapped in nullSafe, so a missing logo gives a null URL.
        String url = Utils.nullSafe(() -> item.logo.getURL());

        // A null URL makes Picasso show only the placeholder, which is the icon passed to the
        // constructor.
        Picasso.with(getContext())
                .load(url)
                .placeholder(mPlaceholderIconID)
                .into(new GuideIconTarget(holder.photoImageView));
    }

    public static class ViewHolder {
        @InjectView(R.id.photo_image_view)
        ImageView photoImageView;
        @InjectView(R.id.name_text_view)
        TextView name;
        /**
         * Marked optional, so ButterKnife leaves booth null instead of failing when the layout has
         * no booth_text_view.
         */
        @Optional
        @InjectView(R.id.booth_text_view)
        TextView booth;
    }
}
