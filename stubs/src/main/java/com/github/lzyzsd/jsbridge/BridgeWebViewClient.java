// Stand-in for jsbridge 1.0.4 (com.github.lzyzsd.jsbridge.BridgeWebViewClient), which is not
// served: when a page has loaded, it gives the page the WebViewJavascriptBridge object.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Unlike the library, this stub does not catch page calls in shouldOverrideUrlLoading.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl(BridgeWebView.PAGE_SCRIPT);
    }
}
