/*
 * Receives a downloaded full-size bitmap for loadImage, stores a copy scaled to the requested size
 * in Http.imageCache, and shows that copy in the view.
 */
package com.galriria.base.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.galriria.base.helper.Logger;

final class ImageResponseListener implements Response.Listener<Bitmap> {
    final String url;
    final int width;
    final int height;
    final ImageView imageView;

    ImageResponseListener(String url, int width, int height, ImageView imageView) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(Bitmap response) {
        if (response == null) {
            Logger.error(new Object[]{"HTTP ERROR IMAGE SERVER", url});
            return;
        }

        // The scaled copy is keyed by URL and size, so a later loadImage with the same width and
        // height finds it.
        final Bitmap scaled = Http.imageCache.putScaled(url, response, width, height);

        Logger.debugWithFixedTag("HTTP RESPONSE IMAGE",
                url, scaled.getByteCount(), "/", response.getByteCount(), "B");

        imageView.setImageBitmap(scaled);

        // Only the scaled copy is kept in the cache and the view, so a separate original is
        // recycled to release its pixels. When scaling returned the same object, it must not be
        // recycled, because that object is still in use.
        if (scaled != response) {
            response.recycle();
        }
    }
}
