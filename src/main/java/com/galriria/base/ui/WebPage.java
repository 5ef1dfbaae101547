package com.galriria.base.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A fragment showing one web page. Back goes back in the page's history first, then closes the
 * fragment. With hookClose set, the title bar gets a share button that runs onHookClose().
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
        this.hookClose = hookClose;
        return this;
    }

    /**
     * The script run in the page once it has loaded, as a "javascript:" URL; none by default.
     */
    public String getInjectJs() {
        return "javascript:void(0);";
    }

    @Override
    public void onInitViews() {
        webView = createWebView();
        getTitleBar().setUpClickListener(new WebFragmentClickListener(this));
        if (hookClose) {
            getTitleBar().setMoreIcon(android.R.drawable.ic_menu_share)
                    .setMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onHookClose();
                        }
                    });
        }
    }

    @Override
    public void onInitData() {
        if (webView != null && url != null) {
            getStatusView().show();
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.handleBackPressed();
    }

    /**
     * The page's share action (the share button, or a page asking to share); does nothing here.
     */
    protected void onHookClose() {
    }

    /**
     * The web view of the page. By default a new WebView filling the fragment's view, which loads
     * every link in place and finishes loads through WebProgressClient.
     */
    protected WebView createWebView() {
        WebView view = new WebView(getActivity());
        ((ViewGroup) getView()).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebSettings settings = view.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + userAgentSuffix);
        view.setWebViewClient(new BaseWebViewClient(this));
        view.setWebChromeClient(new WebProgressClient(this, view));
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView = null;
        }
        super.onDestroyView();
    }
}
