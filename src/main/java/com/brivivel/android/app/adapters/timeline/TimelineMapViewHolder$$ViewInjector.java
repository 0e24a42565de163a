/*
 * Binds a TimelineMapViewHolder from its row: the shared TimelineViewHolder fields first, then the
 * map image view; reset clears the shared fields and then mapImageView.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the static map image of adapter_item_timeline_map on top of the container fields.
 */
public class TimelineMapViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TimelineMapViewHolder target, Object source) {
    TimelineViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    // Cast to ImageView, so this id must name an ImageView in the row layout or inject fails with
    // a cast error.
    view = finder.findRequiredView(source, R.id.map_image_view, "field 'mapImageView'");
    target.mapImageView = (ImageView) view;
  }

  public static void reset(TimelineMapViewHolder target) {
    TimelineViewHolder$$ViewInjector.reset(target);

    target.mapImageView = null;
  }
}
