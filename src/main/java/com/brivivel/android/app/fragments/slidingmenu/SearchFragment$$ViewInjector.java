package com.brivivel.android.app.fragments.slidingmenu;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class SearchFragment$$ViewInjector {
  /**
   * Binds the views of the fragment's layout to its fields.
   */
  public static void inject(ButterKnife.Finder finder, final SearchFragment target, Object source) {
    View view;
    // findRequiredView fails at bind time if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty_text, "field 'mEmptyTextView'");
    target.mEmptyTextView = (TextView) view;
  }

  /** Resets the bound view fields to {@code null}. */
  public static void reset(SearchFragment target) {
    // Clears the bound view references so they are no longer held through these fields.
    target.mListView = null;
    target.mEmptyTextView = null;
  }
}
