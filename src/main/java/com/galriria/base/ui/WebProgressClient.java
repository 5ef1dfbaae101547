/*
 * Keeps a WebPage's title bar and status view in step with page loading. Titles update the bar as
 * they arrive. At 100 percent progress, the status view is hidden, the bar takes the WebView's
 * current title, and the page's inject script is loaded.
 */
package com.galriria.base.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
    final WebPage webFragment;
    final WebView webView;

    WebProgressClient(WebPage webFragment, WebView webView) {
        this.webFragment = webFragment;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (100 == newProgress) {
            // Both fields are null until built and after the view is destroyed, hence the checks.
            if (webFragment.statusView != null) {
                webFragment.statusView.hide();
            }
            if (webFragment.titleBar != null) {
                webFragment.titleBar.setTitleText(webView.getTitle());
            }
            // Page fully loaded: run the fragment's script in it
            webView.loadUrl(webFragment.getInjectJs());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webFragment.titleBar != null) {
            webFragment.titleBar.setTitleText(title);
        }
    }
}
