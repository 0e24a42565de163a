/*
 * Fills and clears the three optional line and icon views of a TimelineViewHolder.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class TimelineViewHolder$$ViewInjector {
  /**
   * Each lookup is optional, so an id missing from source leaves its field null. A found icon view
   * must be an ImageView, or the cast fails.
   */
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.adapters.timeline.TimelineViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.lineTop);
    target.topLine = view;
    view = finder.findOptionalView(source, R.id.lineBottom);
    target.bottomLine = view;
    view = finder.findOptionalView(source, R.id.item_type_icon);
    target.itemTypeIcon = (ImageView) view;
  }

  /**
   * Drops all three view references from the holder.
   */
  public static void reset(com.brivivel.android.app.adapters.timeline.TimelineViewHolder target) {
    target.topLine = null;
    target.bottomLine = null;
    target.itemTypeIcon = null;
  }
}
