/*
 * Bridge handler that reads an image URL from the page's JSON, shows the loading view and hands
 * the download to SaveImageTarget, which saves the image and replies to the page.
 */
package com.galriria.xmsj.controller;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galriria.base.StringUtils;
import com.galriria.base.helper.JsonHelper;
import com.galriria.xmsj.common.ImageLoader;

class SaveImageHandler implements BridgeHandler {
    final BrowserFragment fragment;

    SaveImageHandler(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(final String data, CallBackFunction callback) {
        BrowserFragment.UrlResponse resp = JsonHelper.getGson().fromJson(data, BrowserFragment.UrlResponse.class);
        // Null or blank input returns without showing loading and without any reply to the page.
        if (resp != null && StringUtils.isNotBlank(resp.url)) {
            fragment.getStatusView().showLoading();
            ImageLoader.loadBitmap(fragment, resp.url, new SaveImageTarget(this, callback));
        }
    }
}
