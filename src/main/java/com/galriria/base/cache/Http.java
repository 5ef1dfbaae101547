/*
 * Static front end over one Volley request queue: it sends POST requests built by RequestBuilder
 * and loads images into views or callbacks. init must run first because the queue, image cache,
 * loader and retry policies are only assigned there. Each entry point checks its arguments and
 * DeviceInfo's network flag before queueing anything. Responses come back through the listener
 * classes, which report to the builder or callback and fill imageCache.
 */
package com.galriria.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.galriria.base.device.DeviceInfo;
import com.galriria.base.helper.Logger;

public class Http {
    public static boolean debug = false;
    /**
     * Timeouts and retry settings are read only in init, so changing them afterwards has no effect
     * on the policies already built.
     */
    public static int shortTimeoutMs = 30000; // 30s
    public static int longTimeoutMs = 60000; // 60s
    /**
     * With 0 retries, each request is attempted once.
     */
    public static int maxRetries = 0;
    public static float backoffMultiplier = 1;

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;
    private static RetryPolicy shortTimeoutPolicy;
    private static RetryPolicy longTimeoutPolicy;
    static BitmapCache imageCache;

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageCache = new BitmapCache();
        // The Volley loader shares imageCache, so images loaded through it also count against the
        // 10 MiB budget.
        imageLoader = new ImageLoader(requestQueue, imageCache);
        shortTimeoutPolicy = new com.android.volley.DefaultRetryPolicy(shortTimeoutMs, maxRetries, backoffMultiplier);
        longTimeoutPolicy = new com.android.volley.DefaultRetryPolicy(longTimeoutMs, maxRetries, backoffMultiplier);
    }

    public static <T> void postRequest(final RequestBuilder<T> request) {
        // A null request or URL is only logged, because there is no callback to tell.
        if (request == null || request.url == null) {
            Logger.error(new Object[]{"HTTP ERROR POST INVALID-PARAM"});
            return;
        }

        if (isNetworkUnavailable()) {
            // When the network is down, the builder receives NETWORK_UNAVAILABLE at once and
            // nothing is queued.
            request.onError(ErrorCode.NETWORK_UNAVAILABLE);
            Logger.error(new Object[]{"HTTP ERROR POST NETWORK-UNAVAILABLE"});
            return;
        }

        Logger.debugWithFixedTag("HTTP REQUEST POST", request.url, request.params);

        // The body is the encodeBody() text encoded with the platform default charset.
        final byte[] body = request.encodeBody().getBytes();

        ByteBodyRequest volleyRequest = new ByteBodyRequest(Request.Method.POST, request.url,
                new PostResponseListener(request),
                new PostErrorListener(request),
                body);

        // The queued request is stored back on the builder, and POSTs use the 30 s policy.
        request.volleyRequest = requestQueue.add(volleyRequest.setRetryPolicy(shortTimeoutPolicy));
    }

    public static void loadImage(String url, ImageView imageView, int errorResId, final int width, final int height) {
        if (url == null || imageView == null || errorResId < 0) {
            Logger.error(new Object[]{"HTTP ERROR IMAGE INVALID-PARAM"});
            return;
        }

        Logger.debugWithFixedTag("HTTP REQUEST IMAGE", url, width, "x", height);

        // The error image is shown first, so it stays if the image is not cached, the network is
        // down, or the request fails.
        imageView.setImageResource(errorResId);

        // The cache is checked before the network flag, so cached images still load while offline.
        final Bitmap cached = imageCache.getScaled(url, width, height);

        if (cached != null) {
            Logger.debugWithFixedTag("HTTP RESPONSE-CACHE IMAGE", url, cached.getByteCount(), "B");
            imageView.setImageBitmap(cached);
            return;
        }

        if (isNetworkUnavailable()) {
            Logger.error(new Object[]{"HTTP ERROR IMAGE NETWORK-UNAVAILABLE"});
            return;
        }

        // Limits of 0, 0 ask Volley for the full-size image; scaling to width x height and caching
        // are done in ImageResponseListener. There is no error listener here, so a failure leaves
        // the error image in place.
        ImageRequest imageRequest = new ImageRequest(url,
                new ImageResponseListener(url, width, height, imageView),
                0, 0, Bitmap.Config.ARGB_8888, null);

        requestQueue.add(imageRequest.setRetryPolicy(longTimeoutPolicy));
    }

    public static void loadImageSized(String url, ImageView imageView, int errorResId, int width) {
        // A height of 0 is passed through as-is to the cache key and the scaler.
        loadImage(url, imageView, errorResId, width, 0);
    }

    public static <T> void requestImage(String url, ResponseCallback<Bitmap> callback) {
        if (url == null || callback == null) {
            Logger.error(new Object[]{"HTTP ERROR IMAGE-REQUEST INVALID-PARAM"});
            return;
        }

        if (isNetworkUnavailable()) {
            callback.onError(ErrorCode.NETWORK_UNAVAILABLE);
            Logger.error(new Object[]{"HTTP ERROR IMAGE-REQUEST NETWORK-UNAVAILABLE"});
            return;
        }

        Logger.debugWithFixedTag("HTTP REQUEST IMAGE-REQUEST", url);

        // The downloaded bitmap is not stored in imageCache here; delivery is left to the callback
        // listeners.
        ImageRequest imageRequest = new ImageRequest(url,
                new BitmapResponseListener(callback, url),
                0, 0, Bitmap.Config.ARGB_8888,
                new ErrorResponseListener(callback));

        requestQueue.add(imageRequest.setRetryPolicy(longTimeoutPolicy));
    }

    public static void loadImageInto(String url, ImageView imageView, int defaultResId) {
        if (url == null || imageView == null || defaultResId < 0) {
            Logger.error(new Object[]{"HTTP ERROR IMAGE-INTO INVALID-PARAM"});
            return;
        }

        Logger.debugWithFixedTag("HTTP REQUEST IMAGE-INTO", url);

        // The same resource is used both as the placeholder and as the error image.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                imageView, defaultResId, defaultResId);
        imageLoader.get(url, listener);
        // This is logged as soon as get returns, which may be before the image arrives through the
        // listener.
        Logger.debugWithFixedTag("HTTP RESPONSE IMAGE-INTO", url);
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * True while DeviceInfo reports no network.
     */
    private static boolean isNetworkUnavailable() {
        return DeviceInfo.networkUnavailable;
    }
}
