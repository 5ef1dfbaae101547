/*
 * Builds Glide requests for urls, tied to a fragment's lifecycle. load is the shared base, and the
 * background and avatar variants start from it and return the builder. loadBitmap is a separate
 * bitmap request with no placeholder, and it delivers into a SimpleTarget instead of returning a
 * builder.
 */
package com.galriria.xmsj.common;

import android.app.Fragment;
import android.graphics.Bitmap;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galriria.base.R;

/**
 * The app's image requests. They are built like com.galriria.base.helper.ImageLoader's load (the
 * base placeholder for loading and error, every size cached on disk), but the Glide builder is
 * handed back so callers can chain their own options before into.
 */
public class ImageLoader {

    /**
     * The request the base loader builds for a url.
     */
    public static DrawableRequestBuilder<String> load(Fragment fragment, String url) {
        return Glide.with(fragment)
                .load(url)
                .placeholder(R.drawable.xlxl_img_placeholder)
                .error(R.drawable.xlxl_img_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Returns load's builder unchanged. Callers such as HomeCFragment replace its placeholder and
     * error images, since a later placeholder or error call on the builder overrides the earlier
     * one.
     */
    public static DrawableRequestBuilder<String> createBackgroundRequest(Fragment fragment, String url) {
        return load(fragment, url);
    }

    /**
     * Avatars go into CircleImageView, which cannot draw Glide's cross-fade drawable, so the
     * animation is turned off.
     */
    public static DrawableRequestBuilder<String> createAvatarRequest(Fragment fragment, String url) {
        return load(fragment, url).dontAnimate();
    }

    /**
     * Loads the url as a Bitmap into the target.
     */
    public static void loadBitmap(Fragment fragment, String url, SimpleTarget<Bitmap> target) {
        // asBitmap makes the target receive a decoded Bitmap rather than a drawable.
        Glide.with(fragment)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }
}
