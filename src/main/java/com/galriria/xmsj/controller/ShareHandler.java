/*
 * Bridge handler that turns the page's share JSON into the fragment's share configuration, then
 * calls onHookClose and replies with an empty string.
 */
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
        // When the image URL equals RANDOM_SHARE_ICON, the page's share type and big image are
        // ignored, and a text share is built with a thumbnail resource from randomShareIcon.
        // Otherwise every page field is passed through unchanged.
        if (BrowserFragment.RANDOM_SHARE_ICON.equals(info.shareImageUrl)) {
            fragment.shareConfig = SocialShare.buildContentWithThumbRes(info.shareName, info.shareDesc, info.shareUrl, fragment.randomShareIcon(), SocialShare.ShareContent.SHARE_TYPE_TEXT, "");
        } else {
            fragment.shareConfig = SocialShare.buildContent(info.shareName, info.shareDesc, info.shareUrl, info.shareImageUrl, info.shareType, info.shareBigImage);
        }
        fragment.onHookClose();
        function.onCallBack("");
    }
}
