/*
 * Web chrome client for BrowserFragment that follows load progress and page titles. When a load
 * completes, it hides the fragment's status view, copies the page title into the title bar and
 * loads the fragment's inject script. Each title the page reports is also pushed to the title bar.
 * The status view and title bar are null-checked because either field may not be set yet.
 */
package com.galriria.xmsj.controller;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

class BrowserChromeClient extends WebChromeClient {
    final BrowserFragment fragment;
    final BridgeWebView webView;

    BrowserChromeClient(BrowserFragment fragment, BridgeWebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress runs from 0 to 100, and only 100 triggers the finishing steps; a value such as
        // 40 or 80 does nothing beyond the super call.
        if (100 == newProgress) {
            if (this.fragment.statusView != null) {
                this.fragment.statusView.hide();
            }
            if (this.fragment.titleBar != null) {
                this.fragment.titleBar.setTitleText(this.webView.getTitle());
            }
            // Injection waits for progress 100, so the script is loaded only after the page
            // reports a full load.
            this.webView.loadUrl(this.fragment.getInjectJs());
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (this.fragment.titleBar != null) {
            this.fragment.titleBar.setTitleText(title);
        }
    }
}
