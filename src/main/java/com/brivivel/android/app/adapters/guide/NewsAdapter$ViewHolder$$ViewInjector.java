/*
 * Binds the five view fields of NewsAdapter.ViewHolder. inject looks up each view by id in the
 * source through the Finder and casts it to the field's type. findRequiredView fails when a view
 * is absent, and its message names the quoted field. reset sets the same five fields back to null.
 * The holder's target field is left untouched by both methods.
 */
package com.brivivel.android.app.adapters.guide;

import android.view.View;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class NewsAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photoImageView'");
    target.photoImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.placeholder_image_view, "field 'placeholderImageView'");
    target.placeholderImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'timeTextView'");
    target.timeTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'titleTextView'");
    target.titleTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.description_text_view, "field 'descriptionTextView'");
    target.descriptionTextView = (android.widget.TextView) view;
  }

  public static void reset(NewsAdapter.ViewHolder target) {
    target.photoImageView = null;
    target.placeholderImageView = null;
    target.timeTextView = null;
    target.titleTextView = null;
    target.descriptionTextView = null;
  }
}
