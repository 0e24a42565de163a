/*
 * Fills a PostViewHolder's view fields from a row view: the content row's binding runs first, then
 * the message text and the hidden marker are looked up.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the content row, then the message and hidden marker of timeline_message.
 */
public class PostViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostViewHolder target, Object source) {
    // The content holder's fields are set first, and reset below clears them in the same order.
    ContentViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (TextView) view;
    view = finder.findRequiredView(source, R.id.hidden_layout, "field 'hiddenLayout'");
    target.hiddenLayout = view;
  }

  public static void reset(PostViewHolder target) {
    ContentViewHolder$$ViewInjector.reset(target);

    target.message = null;
    target.hiddenLayout = null;
  }
}
