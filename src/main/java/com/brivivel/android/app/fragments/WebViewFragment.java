/*
 * Builds a web screen from three arguments: a title, the content, and whether that content is a
 * URL. descriptionArgs turns contact details into an HTML snippet of escaped link lines and stores
 * it through args, as newInstance does. onViewCreated first lets subclasses adjust settings
 * through setupWebView. It then installs a client that keeps URL pages in the view but sends links
 * in HTML pages to an ACTION_VIEW intent. Finally it either loads the URL or puts the content into
 * base.html.
 */
package com.brivivel.android.app.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivel.android.app.R;
import com.brivivel.android.app.fragments.base.BaseAppFragment;
import com.brivivel.android.app.utils.Utils;

/**
 * Shows a page by URL, or an HTML fragment wrapped in the base.html asset as NewsDetailsFragment
 * does. Links in an HTML fragment open in other apps; a URL page follows its links itself.
 */
public class WebViewFragment extends BaseAppFragment {

    private static final String PARAM_TITLE = "WebViewFragment.PARAM_TITLE";
    private static final String PARAM_CONTENT = "WebViewFragment.PARAM_CONTENT";
    private static final String PARAM_IS_URL = "WebViewFragment.PARAM_IS_URL";

    public static WebViewFragment newInstance(String title, String content, boolean isUrl) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args(title, content, isUrl));
        return fragment;
    }

    /**
     * Shared with subclasses, so their arguments use the same keys this class reads.
     */
    protected static Bundle args(String title, String content, boolean isUrl) {
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        args.putString(PARAM_CONTENT, content);
        args.putBoolean(PARAM_IS_URL, isUrl);
        return args;
    }

    /**
     * Arguments of an untitled HTML page: the description followed by one link line for each
     * contact given, web site, e-mail and phone.
     */
    protected static Bundle descriptionArgs(String description, String website, String email, String phone) {
        // A null description becomes empty, so the link lines still render.
        StringBuilder html = new StringBuilder(description == null ? "" : description);
        if (!TextUtils.isEmpty(website)) {
            appendLink(html, website.startsWith("http") ? website : "http://" + website, website);
        }
        if (!TextUtils.isEmpty(email)) {
            appendLink(html, "mailto:" + email, email);
        }
        if (!TextUtils.isEmpty(phone)) {
            appendLink(html, "tel:" + phone, phone);
        }
        return args(null, html.toString(), false);
    }

    private static void appendLink(StringBuilder html, String href, String text) {
        // Both href and text are HTML-escaped, so a quote in href or a "<" in the text is written
        // as an entity rather than as markup.
        html.append("<p><a href=\"").append(TextUtils.htmlEncode(href)).append("\">")
                .append(TextUtils.htmlEncode(text)).append("</a></p>");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout is the web view alone.
        final WebView webView = (WebView) view;
        final String content = getArguments().getString(PARAM_CONTENT);
        final boolean isUrl = getArguments().getBoolean(PARAM_IS_URL);
        // Runs before the client is set and before any load, so subclass settings such as
        // JavaScript apply to the first page.
        setupWebView(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isUrl) {
                    // false lets the WebView follow the link itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Utils.showAlert(getActivity(), getString(R.string.can_not_open_this_link));
                }
                // true keeps the WebView from loading the link, whether or not another app took
                // it.
                return true;
            }
        });

        if (isUrl) {
            webView.loadUrl(content);
        } else {
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // base.html must hold the ###CONTENT### marker; the content goes in unescaped, as raw
            // HTML.
            String html = Utils.loadAssetTextAsString(getActivity(), "base.html")
                    .replace("###CONTENT###", content == null ? "" : content);
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    /**
     * Lets subclasses change the settings before the page loads.
     */
    protected void setupWebView(WebView webView) {
    }

    @Override
    public String getTitle(Context context) {
        // Null for pages built by descriptionArgs, which pass no title.
        return getArguments().getString(PARAM_TITLE);
    }
}
