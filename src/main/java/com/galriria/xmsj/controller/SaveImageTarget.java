/*
 * Glide target that finishes a save request from SaveImageHandler. On either outcome it sends one
 * status reply to the page, then restores the content view that the handler switched to loading.
 */
package com.galriria.xmsj.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galriria.base.helper.JsonHelper;
import com.galriria.xmsj.R;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.common.BitmapUtil;

import java.io.File;

class SaveImageTarget extends SimpleTarget<Bitmap> {
    final SaveImageHandler handler;
    final CallBackFunction callback;

    SaveImageTarget(SaveImageHandler handler, CallBackFunction callback) {
        this.handler = handler;
        this.callback = callback;
    }

    // Saves the loaded image into the app's folder and reports 0 on success, 1 on failure.
    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // The file goes into a folder named after the app under external storage. Its name is the
        // current time in milliseconds, so each save gets a new name unless two saves fall in the
        // same millisecond.
        String filePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + App.getInstance().getString(R.string.app_name)
                + File.separator + System.currentTimeMillis() + ".jpg";
        BrowserFragment.StatusResponse resp = new BrowserFragment.StatusResponse();
        if (BitmapUtil.saveJpeg(resource, filePath)) {
            resp.status = 0;
            // Only after a successful save is the file passed to scanMediaFile with the fragment's
            // activity.
            BitmapUtil.scanMediaFile(handler.fragment.getActivity(), filePath);
        } else {
            resp.status = 1;
        }
        // The reply is sent before the loading view is cleared, both here and in the failure path.
        callback.onCallBack(JsonHelper.getGson().toJson(resp));
        handler.fragment.getStatusView().showContent();
    }

    // A failed download reports 1 and clears the loading view.
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        BrowserFragment.StatusResponse resp = new BrowserFragment.StatusResponse();
        resp.status = 1;
        callback.onCallBack(JsonHelper.getGson().toJson(resp));
        handler.fragment.getStatusView().showContent();
    }
}
