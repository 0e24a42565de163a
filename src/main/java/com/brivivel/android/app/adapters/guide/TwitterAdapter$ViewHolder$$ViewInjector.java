/*
 * Finds a tweet row's image and its username, text, time and source text views in source, stores
 * them on the holder, and reset nulls all five.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class TwitterAdapter$ViewHolder$$ViewInjector {
    /**
     * Binds a tweet row.
     */
    public static void inject(ButterKnife.Finder finder, final TwitterAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
        target.imageView = (ImageView) view;
        view = finder.findRequiredView(source, R.id.username, "field 'username'");
        target.username = (TextView) view;
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (TextView) view;
        view = finder.findRequiredView(source, R.id.time, "field 'time'");
        target.time = (TextView) view;
        // The field named source and the parameter source are different things: the parameter is
        // what the finder searches, and the field is the TextView found in it under R.id.source.
        view = finder.findRequiredView(source, R.id.source, "field 'source'");
        target.source = (TextView) view;
    }

    public static void reset(TwitterAdapter.ViewHolder target) {
        target.imageView = null;
        target.username = null;
        target.text = null;
        target.time = null;
        target.source = null;
    }
}
