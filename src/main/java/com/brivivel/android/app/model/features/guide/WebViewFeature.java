package com.brivivel.android.app.model.features.guide;

import com.brivivel.android.app.model.features.base.Feature;

/**
 * Model for <code>feature-webview</code>: a web page shown inside the app.
 */
public class WebViewFeature extends Feature {
    /**
     * Could be null.
     */
    public WebView webview;

    public static class WebView {
        public String url;
    }
}
