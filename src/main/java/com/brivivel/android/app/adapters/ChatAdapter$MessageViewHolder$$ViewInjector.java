/*
 * Connects a message holder to its icon, text and time views, and clears them again in reset.
 */
package com.brivivel.android.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds a chat bubble; both message layouts (mine and the other's) carry the same ids.
 */
public class ChatAdapter$MessageViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChatAdapter.MessageViewHolder target, Object source) {
    View view;
    // Every lookup is required: a bubble layout without icon, message or time throws while
    // binding, before any text is set.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (TextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) view;
  }

  public static void reset(ChatAdapter.MessageViewHolder target) {
    target.icon = null;
    target.message = null;
    target.time = null;
  }
}
