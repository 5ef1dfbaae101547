package com.galriria.xmsj.controller;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galriria.base.helper.JsonHelper;
import com.galriria.umeng.social.SocialShare;

class ShareHandler implements BridgeHandler {
    final BrowserFragment fragment;

    ShareHandler(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(final String data, CallBackFunction function) {
        BrowserFragment.ShareInfo info = JsonHelper.getGson().fromJson(data, BrowserFragment.ShareInfo.class);
        if ("xmgj_pptg".equals(info.shareImageUrl)) {
            fragment.shareConfig = SocialShare.buildContentWithThumbRes(info.shareName, info.shareDesc, info.shareUrl, fragment.randomShareIcon(), 0, "");
        } else {
            fragment.shareConfig = SocialShare.buildContent(info.shareName, info.shareDesc, info.shareUrl, info.shareImageUrl, info.shareType, info.shareBigImage);
        }
        fragment.onHookClose();
        function.onCallBack("");
    }
}
