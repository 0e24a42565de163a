/*
 * Fills a like or reply story holder: the inherited fields come from TimelineViewHolder's
 * injector, then the content and time text views come from source; reset clears them in the same
 * order.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds the story text and time of adapter_item_story on top of the container fields.
 */
public class LikeReplyStoryViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LikeReplyStoryViewHolder target, Object source) {
    TimelineViewHolder$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.content_text_view, "field 'mContentTextView'");
    target.mContentTextView = (TextView) view;
    // This is the same time_text_view id the other timeline holders use, held here in
    // mTimeTextView.
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTimeTextView'");
    target.mTimeTextView = (TextView) view;
  }

  public static void reset(LikeReplyStoryViewHolder target) {
    TimelineViewHolder$$ViewInjector.reset(target);

    target.mContentTextView = null;
    target.mTimeTextView = null;
  }
}
