/*
 * Binds the event row holder. icon, name, date and location are looked up and cast to their widget
 * types, while the three marks are looked up without a cast; reset nulls all seven fields.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds an event row (adapter_item_event_card), with its three status marks.
 */
public class EventCardAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventCardAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = (TextView) view;
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (TextView) view;
    view = finder.findRequiredView(source, R.id.checkined_image_view, "field 'checkinedImageView'");
    // Assigned without a cast, so these holder fields take any View and the layout may use any
    // widget for the marks.
    target.checkinedImageView = view;
    view = finder.findRequiredView(source, R.id.unlocked_image_view, "field 'unlockedImageView'");
    target.unlockedImageView = view;
    view = finder.findRequiredView(source, R.id.eventbrite_image_view, "field 'eventbriteImageView'");
    target.eventbriteImageView = view;
  }

  public static void reset(EventCardAdapter.ViewHolder target) {
    // Nulls every field that inject set, in the same order, so no row views stay reachable through
    // the holder.
    target.icon = null;
    target.name = null;
    target.date = null;
    target.location = null;
    target.checkinedImageView = null;
    target.unlockedImageView = null;
    target.eventbriteImageView = null;
  }
}
