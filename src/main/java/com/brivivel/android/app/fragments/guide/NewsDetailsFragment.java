/*
 * Shows one news item: a time label, a title that becomes a tappable link when a link is supplied,
 * and HTML content rendered in a web view through an asset template. All values travel in the
 * arguments Bundle filled by newInstance and are read back in onViewCreated, and the screen title
 * falls back to a generic string when the feature title cannot be read.
 */
package com.brivivel.android.app.fragments.guide;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;

import rx.functions.Func0;

public class NewsDetailsFragment extends BaseAppFragment {

    /**
     * Keys of the arguments Bundle; only their agreement between newInstance and the reads
     * matters.
     */
    private static final String PARAM_FEATURE_TITLE = "AboutDetailsFragment.PARAM_FEATURE_TITLE";
    private static final String PARAM_TITLE = "AboutDetailsFragment.PARAM_TITLE";
    private static final String PARAM_LINK = "AboutDetailsFragment.PARAM_LINK";
    private static final String PARAM_TIME = "AboutDetailsFragment.PARAM_TIME";
    private static final String PARAM_CONTENT = "AboutDetailsFragment.PARAM_CONTENT";

    WebView mWebView;
    TextView mTime;
    TextView mTitle;

    /**
     * The feature title is used only for the screen title in getTitle, and the other four values
     * fill the views.
     */
    public static NewsDetailsFragment newInstance(String featureTitle,
                                                  String title,
                                                  String link,
                                                  String time,
                                                  String text) {
        Bundle args = new Bundle();
        args.putString(PARAM_FEATURE_TITLE, featureTitle);
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_LINK, link);
        args.putString(PARAM_TIME, time);
        args.putString(PARAM_CONTENT, text);
        NewsDetailsFragment newsDetailsFragment = new NewsDetailsFragment();
        newsDetailsFragment.setArguments(args);
        return newsDetailsFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_news_details;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String content = getArguments().getString(PARAM_CONTENT);
        String title = getArguments().getString(PARAM_TITLE);
        String time = getArguments().getString(PARAM_TIME);
        String link = getArguments().getString(PARAM_LINK);

        mTime.setText(time);

        // With a link, the span covers the whole title, from 0 to title.length(), and
        // LinkMovementMethod is what makes the span respond to taps; without a link, plain text is
        // shown.
        if (!TextUtils.isEmpty(link)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            ssb.setSpan(new URLSpan(link), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTitle.setMovementMethod(LinkMovementMethod.getInstance());
            mTitle.setText(ssb);
        } else {
            mTitle.setText(title);
        }

        WebSettings settings = mWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The template's ###CONTENT### marker is swapped for the item's HTML; String.replace
        // substitutes every occurrence.
        String baseHTMLTemplate = Utils.loadAssetTextAsString(getBaseActivity(), "base.html");
        String html = baseHTMLTemplate.replace("###CONTENT###", content);

        // The data is loaded as utf-8, matching the default encoding set on the settings above.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public String getTitle(Context context) {
        // Any failure to read the feature title, such as missing arguments, yields the localized
        // news string instead.
        return Utils.nullSafeResult(new Func0<String>() {
            @Override
            public String call() {
                return getArguments().getString(NewsDetailsFragment.PARAM_FEATURE_TITLE);
            }
        }, context.getString(R.string.news));
    }
}
