/*
 * Binds the news detail screen's web view, time label and title label by id from the given source.
 * The fields stay set until reset() clears them, and inject() must precede any use of them.
 */
package com.brivivel.android.app.fragments.guide;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivivel.android.app.R;

@SuppressWarnings("ResourceType")
public class NewsDetailsFragment$$ViewInjector {
  /**
   * Each view is required, so an id missing from the layout fails here with the field name in the
   * message.
   */
  public static void inject(ButterKnife.Finder finder, final NewsDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_view, "field 'mWebView'");
    target.mWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.time_text_view, "field 'mTime'");
    target.mTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.title_text_view, "field 'mTitle'");
    target.mTitle = (TextView) view;
  }

  public static void reset(NewsDetailsFragment target) {
    target.mWebView = null;
    target.mTime = null;
    target.mTitle = null;
  }
}
