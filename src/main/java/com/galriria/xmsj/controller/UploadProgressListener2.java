package com.galriria.xmsj.controller;

import com.galriria.xmsj.common.UpaiyunUploader;

class UploadProgressListener2 implements UpaiyunUploader.UploadProgressCallback {
    final BrowserFragment fragment;

    UploadProgressListener2(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(long current, long total) {

    }
}
