/*
 * Upload callback for a single image that, on success, puts the uploaded URL into the stored
 * settings, sends them to the page as JSON and clears the fragment's upload state.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.helper.JsonHelper;
import com.galriria.base.helper.ToastUtil;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.UpaiyunUploader;

class SingleUploadCallback extends UpaiyunUploader.UploadCallback {
    final BrowserFragment fragment;

    SingleUploadCallback(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success, UpaiyunUploader.UploadResult result) {
        // The content view is restored before the branch, so it happens on both outcomes; a
        // failure drops the settings without replying to the page.
        fragment.statusView.showContent();
        if (!success) {
            ToastUtil.showShort(R.string.error_network);
            fragment.uploadConfig = null;
        } else {
            if (fragment.uploadCallback != null) {
                fragment.uploadConfig.urls = result.buildUrl(null);
                fragment.uploadCallback.onCallBack(JsonHelper.getGson().toJson(fragment.uploadConfig));
                fragment.uploadConfig = null;
                fragment.uploadCallback = null;
            }
        }
    }
}
