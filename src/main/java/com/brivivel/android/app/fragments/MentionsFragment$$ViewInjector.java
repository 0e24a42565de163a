/*
 * Binds the mentions fragment's views: inject finds the text field, list and exit button in the
 * source, stores the first two on the fragment and routes item and exit clicks to its handlers,
 * while reset clears the stored fields.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;

public class MentionsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.fragments.MentionsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mention, "field 'mMention'");
    target.mMention = (android.widget.EditText) view;
    // Only the clicked position is forwarded; the fragment fetches the item from the list itself.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView' and method 'onItemClick'");
    target.mListView = (android.widget.ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p2);
        }
      });
    view = finder.findRequiredView(source, R.id.exit, "method 'onExitClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onExitClick();
        }
      });
  }

  public static void reset(com.brivivel.android.app.fragments.MentionsFragment target) {
    target.mMention = null;
    target.mListView = null;
  }
}
