/*
 * A Glide target for downloadOnly requests. It fixes the requested size, and once the file is
 * ready it runs the callback without passing the file on; a null callback is skipped.
 */
package com.galriria.base.helper;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galriria.base.ActionListener;

import java.io.File;

final class FileTarget extends SimpleTarget<File> {

    final ActionListener callback;

    FileTarget(int width, int height, ActionListener callback) {
        super(width, height);
        this.callback = callback;
    }

    @Override
    public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
        if (callback != null) {
            callback.onAction();
        }
    }

}
