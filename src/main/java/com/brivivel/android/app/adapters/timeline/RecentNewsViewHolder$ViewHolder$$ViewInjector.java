/*
 * Binds the text and title views of one news page into its ViewHolder and nulls both on reset; the
 * lookups are required, so a page layout without either id fails during inject instead of leaving
 * a null field.
 */
package com.brivivel.android.app.adapters.timeline;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

/**
 * Binds one news page of the recent news row (timeline_item_news).
 */
public class RecentNewsViewHolder$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecentNewsViewHolder.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_text_view, "field 'mText'");
    target.mText = (TextView) view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(RecentNewsViewHolder.ViewHolder target) {
    target.mText = null;
    target.mTitle = null;
  }
}
