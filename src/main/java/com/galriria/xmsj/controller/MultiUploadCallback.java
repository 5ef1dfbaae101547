/*
 * Callback for one upload in a batch, where every callback of the batch holds the same builder,
 * counter and total. Each success appends its URL, and the one that completes last sends the
 * joined list to the page and resets the fragment's upload state.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.helper.JsonHelper;
import com.galriria.base.helper.ToastUtil;
import com.galriria.xmsj.R;
import com.galriria.xmsj.common.UpaiyunUploader;

import java.util.concurrent.atomic.AtomicInteger;

class MultiUploadCallback extends UpaiyunUploader.UploadCallback {
    final BrowserFragment fragment;
    final StringBuilder urlBuilder;
    final AtomicInteger counter;
    final int total;

    MultiUploadCallback(BrowserFragment fragment, StringBuilder urlBuilder, AtomicInteger counter, int total) {
        this.fragment = fragment;
        this.urlBuilder = urlBuilder;
        this.counter = counter;
        this.total = total;
    }

    // Collects the uploaded URLs and answers the page once the last upload has finished.
    @Override
    public void onResult(final boolean success, UpaiyunUploader.UploadResult result) {
        if (!success) {
            ToastUtil.showShort(R.string.error_network);
            fragment.uploadConfig = null;
            fragment.statusView.showContent();
        } else {
            urlBuilder.append(result.buildUrl(null));
            // getAndIncrement returns the value before incrementing, so with a total of 3 the
            // counts seen are 0, 1 and 2. Only the third completion, where count 2 equals total -
            // 1, replies to the page; each earlier one appends a comma after its URL, giving
            // "a,b,c".
            int count = counter.getAndIncrement();
            if (count == total - 1 && fragment.uploadCallback != null) {
                fragment.uploadConfig.urls = urlBuilder.toString();
                fragment.uploadCallback.onCallBack(JsonHelper.getGson().toJson(fragment.uploadConfig));
                fragment.uploadConfig = null;
                fragment.uploadCallback = null;
                fragment.statusView.showContent();
            } else {
                urlBuilder.append(",");
            }
        }
    }
}
