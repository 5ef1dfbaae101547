/*
 * Runs the default handling, then returns false, so the WebView itself loads each URL the page
 * navigates to.
 */
package com.galriria.base.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BaseWebViewClient extends WebViewClient {
    final WebPage webFragment;

    BaseWebViewClient(WebPage webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        return false;
    }
}
