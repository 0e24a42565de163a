/*
 * Binds the image and text views of one tweet page into its ViewHolder; reset sets both to null so
 * the holder stops referencing that page.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds one tweet page of the recent tweets row (timeline_item_twitter).
 */
public class RecentTwitterViewHolder$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecentTwitterViewHolder.ViewHolder target, Object source) {
    View view;
    // A required lookup, so a page layout lacking this id fails here instead of leaving imageView
    // null.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) view;
  }

  public static void reset(RecentTwitterViewHolder.ViewHolder target) {
    target.imageView = null;
    target.text = null;
  }
}
