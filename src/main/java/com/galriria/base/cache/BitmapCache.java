/*
 * An LRU cache of bitmaps with a budget of 10 MiB of pixel bytes, used as Volley's image cache and
 * as a store of scaled copies keyed by URL plus target size. putScaled scales and stores, and
 * getScaled reads the same key, so both must get equal width and height to match.
 */
package com.galriria.base.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.galriria.base.helper.ImageLoader;

public class BitmapCache extends LruCache<String, Bitmap> implements com.android.volley.toolbox.ImageLoader.ImageCache {
    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    public BitmapCache() {
        super(CACHE_SIZE);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Charges each entry its pixel bytes so the cap counts bytes, not entries: a 100x100
        // ARGB_8888 bitmap has 400 row bytes, so it costs 40000.
        return bitmapSize(key, value);
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String key) {
        // Volley's calls use size 0x0, so they share keys with putScaled(key, bitmap, 0, 0).
        return getScaled(key, 0, 0);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        putScaled(key, bitmap, 0, 0);
    }

    public Bitmap getScaled(String key, int width, int height) {
        return get(makeKey(key, width, height));
    }

    // Returns the scaled bitmap that was stored under the key
    public Bitmap putScaled(String key, Bitmap bitmap, int width, int height) {
        Bitmap scaled = ImageLoader.scaleBitmap(bitmap, width, height);
        put(makeKey(key, width, height), scaled);
        return scaled;
    }

    private String makeKey(String key, int width, int height) {
        // For example, "a.png" at 100x50 gives "a.png100x50", and at 0x0 gives "a.png0x0".
        return key + width + "x" + height;
    }
}
