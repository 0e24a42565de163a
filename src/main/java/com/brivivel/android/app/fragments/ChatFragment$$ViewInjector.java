/*
 * Binds a ChatFragment to fragment_chat: the sticky-header message list, the message box, the send
 * button with its clicks routed to onSendClick, and the progress layout; reset nulls the four
 * fields.
 */
package com.brivivel.android.app.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivivel.android.app.R;
import com.brivivel.android.app.widget.ProgressLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Binds the conversation list, the message box and the send button of fragment_chat.
 */
public class ChatFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChatFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (StickyListHeadersListView) view;
    view = finder.findRequiredView(source, R.id.message_edit_text, "field 'mMessageEditText'");
    target.mMessageEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'onSendClick'");
    target.mSendButton = view;
    // DebouncingOnClickListener ignores further clicks that arrive in the same main-thread pass,
    // so a quick double tap calls onSendClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onSendClick();
        }
      });
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'mProgressLayout'");
    target.mProgressLayout = (ProgressLayout) view;
  }

  /**
   * Clears only the fields; the send listener set above stays on the button view.
   */
  public static void reset(ChatFragment target) {
    target.mListView = null;
    target.mMessageEditText = null;
    target.mSendButton = null;
    target.mProgressLayout = null;
  }
}
