/*
 * Lists bookmarked events from an immutable list of BookmarkedEvent values, showing a rounded
 * icon, the name and a pluralised bookmark count. An imageUrl equal to the APP_ICON marker shows
 * the bundled launcher icon instead of loading a URL.
 */
package com.brivivel.android.app.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.transformation.RoundedTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import butterknife.InjectView;

public class BookmarkEventsAdapter extends ImmutableListCustomViewAdapter<BookmarkEventsAdapter.BookmarkedEvent, BookmarkEventsAdapter.BookmarkedEventViewHolder> {

    /**
     * Marker value that callers put in imageUrl to request the bundled launcher icon; it is
     * compared with equals, so any other string is loaded as a URL.
     */
    public static final String APP_ICON = "APP_ICOIN";
    private final Uri studioIconUri;

    public BookmarkEventsAdapter(Context context, List<BookmarkedEvent> events, Uri studioIconUri) {
        super(context, R.layout.adapter_item_bookmark_event, events, BookmarkedEventViewHolder.class);
        this.studioIconUri = studioIconUri;
    }

    @Override
    protected void bindView(BookmarkedEventViewHolder holder, BookmarkedEvent item, int position, View convertView, ViewGroup parent) {
        Picasso picasso = Picasso.with(getContext());
        final RequestCreator creator;
        // Calling equals on the constant keeps a null imageUrl from throwing here.
        if (APP_ICON.equals(item.imageUrl)){
            creator = picasso.load(R.drawable.ic_launcher);
        } else {
            creator = picasso.load(item.imageUrl);
        }
        // Both image sources get the same fit and rounded border transformation.
        creator
                .fit()
                .transform(new RoundedTransformation(
                        getContext().getResources().getDimensionPixelSize(R.dimen.round_radius),
                        getContext().getResources().getDimensionPixelSize(R.dimen.event_icon_border)))
                .into(holder.mIconImageView);

        holder.mNameTextView.setText(item.name);
        int bookmarkers = item.bookmarks;
        // The count is passed both as the quantity that picks the plural form and as the format
        // argument; in English, 1 selects the singular form and 3 the plural form with 3 filled
        // in.
        holder.mBookmarksTextView.setText(getContext().getResources().getQuantityString(R.plurals.bookmark, bookmarkers, bookmarkers));
    }

    public static class BookmarkedEventViewHolder {
        @InjectView(R.id.icon) ImageView mIconImageView;
        @InjectView(R.id.name) TextView mNameTextView;
        @InjectView(R.id.bookmarks) TextView mBookmarksTextView;
    }

    /**
     * Immutable value that holds only what a row displays; the fields are final and set once in
     * the constructor.
     */
    public static class BookmarkedEvent {
        public final String imageUrl;
        public final String name;
        public final int bookmarks;

        public BookmarkedEvent(String imageUrl, String name, int bookmarks) {
            this.imageUrl = imageUrl;
            this.name = name;
            this.bookmarks = bookmarks;
        }
    }
}
