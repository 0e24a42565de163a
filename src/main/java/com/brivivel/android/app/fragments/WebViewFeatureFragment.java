package com.brivivel.android.app.fragments;

import android.annotation.SuppressLint;
import android.webkit.WebView;

/**
 * A web-view feature of the config: its site, titled with the feature name. Such sites are
 * arbitrary pages, so JavaScript and DOM storage are on.
 */
public class WebViewFeatureFragment extends WebViewFragment {

    public static WebViewFeatureFragment newInstance(String featureName, String url) {
        WebViewFeatureFragment fragment = new WebViewFeatureFragment();
        fragment.setArguments(args(featureName, url, true));
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setupWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }
}
