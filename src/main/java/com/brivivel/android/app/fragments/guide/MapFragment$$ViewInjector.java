/*
 * Binds MapFragment's two buttons after the views shared with its base class, and routes
 * list-button taps to onListButtonClick through a debouncing listener that drops rapid repeat
 * taps. reset clears the same fields in the same base-first order.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseMapFragment$$ViewInjector;

public class MapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MapFragment target, Object source) {
    BaseMapFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails with a message naming the field if the layout lacks this view.
    view = finder.findRequiredView(source, R.id.map_button, "field 'mMapButton'");
    target.mMapButton = view;
    view = finder.findRequiredView(source, R.id.list_button, "field 'mListButton' and method 'onListButtonClick'");
    target.mListButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onListButtonClick();
        }
      });
  }
  public static void reset(MapFragment target) {
    BaseMapFragment$$ViewInjector.reset(target);
    target.mMapButton = null;
    target.mListButton = null;
  }
}
