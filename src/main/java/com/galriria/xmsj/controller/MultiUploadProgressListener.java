/*
 * Implements UpaiyunUploader's progress callback and keeps the BrowserFragment it was built for.
 */
package com.galriria.xmsj.controller;

import com.galriria.xmsj.common.UpaiyunUploader;

class MultiUploadProgressListener implements UpaiyunUploader.UploadProgressCallback {
    final BrowserFragment fragment;

    MultiUploadProgressListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(long current, long total) {

    }
}
