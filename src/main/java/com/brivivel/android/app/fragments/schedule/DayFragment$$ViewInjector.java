/*
 * Finds the list, the empty-state container and the empty-state image in the given source and
 * assigns them to DayFragment's fields, failing if any id is missing; reset sets those three
 * fields back to null.
 */
package com.brivivel.android.app.fragments.schedule;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DayFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.schedule.DayFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (StickyListHeadersListView) view;
    view = finder.findRequiredView(source, R.id.empty_container, "field 'mEmptyContainer'");
    // The empty container is stored as a plain View, so no cast is applied and any view type with
    // this id fits.
    target.mEmptyContainer = view;
    view = finder.findRequiredView(source, R.id.empty_image, "field 'mEmptyImage'");
    target.mEmptyImage = (ImageView) view;
  }

  public static void reset(com.brivivel.android.app.fragments.schedule.DayFragment target) {
    target.mListView = null;
    target.mEmptyContainer = null;
    target.mEmptyImage = null;
  }
}
