/*
 * JavaScript bridge handler that warms the image cache before a share. It parses the page's JSON
 * into a BrowserFragment.ImageResponse, preloads imageUrl against the fragment and then answers
 * the page.
 */
package com.galriria.xmsj.controller;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galriria.base.StringUtils;
import com.galriria.base.helper.JsonHelper;
import com.galriria.xmsj.common.ImageLoader;

class PreShareHandler implements BridgeHandler {
    final BrowserFragment fragment;

    PreShareHandler(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(final String data, final CallBackFunction function) {
        BrowserFragment.ImageResponse resp = JsonHelper.getGson().fromJson(data, BrowserFragment.ImageResponse.class);
        // Gson returns null for null data. In that case, or when imageUrl is blank, nothing is
        // preloaded and the page gets no reply at all.
        if (resp != null && StringUtils.isNotBlank(resp.imageUrl)) {
            ImageLoader.createBackgroundRequest(fragment, resp.imageUrl).preload();
            // The reply goes out as soon as the preload starts, not when it finishes.
            function.onCallBack("");
        }
    }
}
