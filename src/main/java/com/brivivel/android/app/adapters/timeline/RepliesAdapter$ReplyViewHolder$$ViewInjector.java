/*
 * Connects the views of a comments row to a RepliesAdapter.ReplyViewHolder: inject looks up each
 * view by id in the source and stores it in the matching field. reset sets all five fields back to
 * null.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

public class RepliesAdapter$ReplyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.brivivel.android.app.adapters.timeline.RepliesAdapter.ReplyViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is absent and quotes the field name in its message, so
    // the layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (TextView) view;
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = (TextView) view;
    view = finder.findRequiredView(source, R.id.post_time_text_view, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.reply_layout, "field 'replyLayout'");
    target.replyLayout = view;
  }

  public static void reset(com.brivivel.android.app.adapters.timeline.RepliesAdapter.ReplyViewHolder target) {
    target.icon = null;
    target.message = null;
    target.author = null;
    target.time = null;
    target.replyLayout = null;
  }
}
