/*
 * Shows a fixed list of tweets (twitter4j Status objects), one row each: tweet text, the author's
 * larger profile image, relative post time, display name and @-prefixed screen name. The
 * immutable-list base adapter is given the row layout and the ViewHolder class, and bindView only
 * fills the injected views.
 */
package com.brivivel.android.app.adapters.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.adapters.base.ImmutableListCustomViewAdapter;
import com.brivivel.android.app.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import twitter4j.Status;

import butterknife.InjectView;

public class TwitterAdapter extends ImmutableListCustomViewAdapter<Status, TwitterAdapter.ViewHolder> {

    public TwitterAdapter(Context context, List<Status> statuses) {
        super(context, R.layout.adapter_item_twitter, statuses, ViewHolder.class);
    }

    @Override
    protected void bindView(ViewHolder holder, Status data, int position, View convertView, ViewGroup parent) {
        holder.text.setText(data.getText());
        // fit() scales the image to the ImageView's measured size, so Picasso defers the request
        // until the view has been laid out.
        Picasso.with(convertView.getContext()).load(data.getUser().getBiggerProfileImageURL()).fit().into(holder.imageView);
        holder.time.setText(Utils.getRelativeTimeSpanString(data.getCreatedAt().getTime(), getContext()));
        holder.username.setText(data.getUser().getName());
        // The screen name is shown with a leading "@", so a screen name of "example" is displayed
        // as "@example".
        holder.source.setText("@" + data.getUser().getScreenName());
    }

    public static class ViewHolder {
        @InjectView(R.id.image_view) public ImageView imageView;
        @InjectView(R.id.username) public TextView username;
        @InjectView(R.id.text) public TextView text;
        @InjectView(R.id.time) public TextView time;
        @InjectView(R.id.source) public TextView source;
    }

}
