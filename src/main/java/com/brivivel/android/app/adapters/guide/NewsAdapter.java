/*
 * Shows RSS entries as bordered rows with a photo, a date and time, a title and an HTML snippet.
 * The list starts empty. Each bind resets the row to its placeholder, cancels any image request
 * still pending for the recycled holder, and starts a new Picasso load into a Target kept in the
 * holder. The photo only replaces the placeholder when the loaded bitmap is at least
 * IMAGE_MIN_SIZE pixels in both dimensions.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.model.rss.RssFeed;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class NewsAdapter extends ImmutableListCustomViewAdapter<RssFeed.RssEntry, NewsAdapter.ViewHolder> {
    /**
     * A bitmap is ignored if either side is under 20 pixels; for example, a 1x1 image keeps the
     * placeholder visible.
     */
    private static final int IMAGE_MIN_SIZE = 20;
    private java.text.DateFormat mDateFormat;
    private java.text.DateFormat mTimeFormat;
    private int mPlaceholder;

    public NewsAdapter(Context context, int placeholder) {
        super(context, R.layout.adapter_item_news, new ArrayList<>(), ViewHolder.class);
        // These formats follow the device's locale and the user's date and time settings.
        mDateFormat = DateFormat.getDateFormat(getContext());
        mTimeFormat = DateFormat.getTimeFormat(getContext());
        mPlaceholder = placeholder;

        Drawable drawable = context.getResources().getDrawable(placeholder);
        drawable.setColorFilter(context.getResources().getColor(R.color.feature_list_placeholder), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void bindView(final ViewHolder holder, RssFeed.RssEntry item, int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            Utils.setupBackgroundResource(convertView, R.drawable.border);
        } else {
            Utils.setupBackgroundResource(convertView, R.drawable.border_without_top);
        }

        // Each bind resets the recycled row first: placeholder shown and photo cleared, so the
        // previous entry's image never shows under the new entry.
        Utils.setImageViewOverrideColor(holder.placeholderImageView, getContext().getResources().getColor(R.color.feature_list_placeholder));

        holder.placeholderImageView.setVisibility(View.VISIBLE);
        holder.photoImageView.setImageBitmap(null);
        Picasso.with(getContext()).load(mPlaceholder).noFade().into(holder.placeholderImageView);
        // Cancelling the old target stops a late bitmap from an earlier entry from landing in this
        // row.
        if (holder.target != null) {
            Picasso.with(getContext()).cancelRequest(holder.target);
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A failed load or a too-small bitmap leaves the placeholder in place, because
                // only this branch swaps the views.
                if (bitmap.getWidth() >= IMAGE_MIN_SIZE &&
                        bitmap.getHeight() >= IMAGE_MIN_SIZE) {
                    holder.placeholderImageView.setVisibility(View.GONE);
                    holder.photoImageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Drawable d) {
                // noop
            }

            @Override
            public void onPrepareLoad(Drawable placeHolder) {
                // noop
            }
        };
        // Picasso keeps Targets only weakly, so the holder's reference keeps this target alive
        // until its load finishes, and it also lets the next bind cancel it.
        holder.target = target;
        Picasso.with(convertView.getContext())
                .load(item.imageURL)
                .into(target);

        // Entries with no published date hide the time view instead of showing empty text.
        if (item.publishedDate != null) {
            holder.timeTextView.setVisibility(View.VISIBLE);
            holder.timeTextView.setText(String.format("%s %s",
                    mDateFormat.format(item.publishedDate),
                    mTimeFormat.format(item.publishedDate)));
        } else {
            holder.timeTextView.setVisibility(View.GONE);
        }
        // Html.fromHtml turns any markup in the title and snippet into styled text.
        holder.titleTextView.setText(Html.fromHtml(item.title));
        holder.descriptionTextView.setText(Html.fromHtml(item.contentSnippet));
    }

    public static class ViewHolder {
        @InjectView(R.id.photo_image_view)
        ImageView photoImageView;
        @InjectView(R.id.placeholder_image_view)
        ImageView placeholderImageView;
        @InjectView(R.id.time_text_view)
        TextView timeTextView;
        @InjectView(R.id.title_text_view)
        TextView titleTextView;
        @InjectView(R.id.description_text_view)
        TextView descriptionTextView;
        Target target;
    }
}
