/*
 * Progress listener for BrowserFragment's single-file upload; it receives value and total but does
 * nothing with them.
 */
package com.galriria.xmsj.controller;

import com.galriria.xmsj.common.UpaiyunUploader;

class UploadProgressListener implements UpaiyunUploader.UploadProgressCallback {
    final BrowserFragment fragment;

    UploadProgressListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(long value, long total) {
    }
}
