/*
 * Butter Knife view binding for one attendee row. inject looks up each required view by id in
 * source and stores it on the holder; reset nulls the same four fields.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds an attendee row, which reuses the speaker row layout (adapter_item_speaker).
 */
public class AttendeeAdapter$AttendeeViewHolder$$ViewInjector {
  /**
   * findRequiredView throws when an id is missing from the layout, naming the field in its
   * message, so a layout change fails when the row is bound.
   */
  public static void inject(ButterKnife.Finder finder, final AttendeeAdapter.AttendeeViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photo_image_view, "field 'photo'");
    target.photo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name_text_view, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.company_text_view, "field 'company'");
    target.company = (TextView) view;
    view = finder.findRequiredView(source, R.id.position_text_view, "field 'position'");
    target.position = (TextView) view;
  }

  public static void reset(AttendeeAdapter.AttendeeViewHolder target) {
    target.photo = null;
    target.name = null;
    target.company = null;
    target.position = null;
  }
}
