/*
 * BaseFragment that shows a WebView built by createWebView inside the fragment's own view during
 * onInitViews. A URL set before that view exists is loaded by onInitData behind the status view; a
 * URL set afterwards is loaded by setUrl at once. The title bar's up button and the back key both
 * route through here. onDestroyView drops the WebView, so later setUrl calls only store the URL.
 */
package com.galriria.base.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A fragment showing one web page. Back goes back in the page's history first, then closes the
 * fragment. With hookClose set, closing the page from the title bar runs onHookClose() instead.
 */
public abstract class WebPage extends BaseFragment {
    protected WebView webView;
    /**
     * Appended to the web view's user agent.
     */
    protected String userAgentSuffix = "";
    private String url;
    private boolean hookClose;

    /**
     * Sets the page to show; a page already showing loads it at once.
     */
    public WebPage setUrl(String url) {
        this.url = url;
        if (webView != null && url != null)
            webView.loadUrl(url);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public WebPage setHookClose(boolean hookClose) {
        // Read once in onInitViews, so it takes effect only when set before the views are created.
        this.hookClose = hookClose;
        return this;
    }

    /**
     * The script run in the page once it has loaded, as a "javascript:" URL; none by default.
     */
    public String getInjectJs() {
        // The default script is a no-op.
        return "javascript:void(0);";
    }

    @Override
    public void onInitViews() {
        webView = createWebView();
        // hookClose chooses the title bar's up listener once, when the views are created.
        if (hookClose) {
            getTitleBar().setUpClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHookClose();
                }
            });
        } else {
            getTitleBar().setUpClickListener(new WebFragmentClickListener(this));
        }
    }

    @Override
    public void onInitData() {
        // Nothing loads when no URL was set, and the status view is shown only when a load starts.
        if (webView != null && url != null) {
            getStatusView().show();
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back walks the page history before the fragment's own back handling runs.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * Runs in place of closing from the title bar when hookClose is set (a shareable page offers
     * its share there), and when a page asks to share; does nothing here.
     */
    protected void onHookClose() {
    }

    /**
     * The web view of the page. By default a new WebView filling the fragment's view, which loads
     * every link in place and finishes loads through WebProgressClient.
     */
    protected WebView createWebView() {
        // The fragment's view must already exist and be a ViewGroup, since the web view is added
        // to it filling both dimensions.
        WebView view = new WebView(getActivity());
        ((ViewGroup) getView()).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebSettings settings = view.getSettings();
        // The suffix is appended directly, so it must carry any leading space it needs.
        settings.setUserAgentString(settings.getUserAgentString() + userAgentSuffix);
        view.setWebViewClient(new BaseWebViewClient(this));
        view.setWebChromeClient(new WebProgressClient(this, view));
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Any load in progress is stopped. Clearing the field makes setUrl and
            // handleBackPressed skip the web view once it is gone.
            webView.stopLoading();
            webView = null;
        }
        super.onDestroyView();
    }
}
