/*
 * JavaScript bridge handler: any call marks the BrowserFragment's result as success. It ignores
 * the data and never answers the page.
 */
package com.galriria.xmsj.controller;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

class ReviewSubmitHandler implements BridgeHandler {
    final BrowserFragment fragment;

    ReviewSubmitHandler(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(final String data, CallBackFunction function) {
        fragment.setSuccessResult();
    }
}
