/*
 * Handles a web page's call-phone bridge message. The JSON data is read into NumResponse, and a
 * non-blank num opens the call confirm alert with the number as its text. Nothing is sent back
 * through function.
 */
package com.galriria.xmsj.controller;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galriria.base.StringUtils;
import com.galriria.base.helper.JsonHelper;
import com.galriria.xmsj.common.CallUtil;

class CallPhoneHandler implements BridgeHandler {
    final BrowserFragment fragment;

    CallPhoneHandler(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(final String data, CallBackFunction function) {
        BrowserFragment.NumResponse resp = JsonHelper.getGson().fromJson(data, BrowserFragment.NumResponse.class);
        if (resp != null && StringUtils.isNotBlank(resp.num)) {
            CallUtil.showCallConfirm(fragment.getActivity(), resp.num, resp.num);
        }
    }
}
