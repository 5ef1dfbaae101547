/*
 * Provides static bitmap helpers (re-encoding, PNG bytes, proportional scaling, grayscale) and a
 * small fluent wrapper over a Glide RequestManager for loading a URI into an ImageView. The
 * wrapper is built only through forFragment, forActivity or forContext, which tie Glide requests
 * to that owner. load stores a request builder in the request field, and clear and into act on
 * that stored builder; both do nothing until load has run. preloadFile works apart from the
 * wrapper: it only downloads into Glide's cache and signals completion through FileTarget.
 */
package com.galriria.base.helper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galriria.base.ActionListener;
import com.galriria.base.R;

import java.io.ByteArrayOutputStream;

public class ImageLoader {

    /**
     * requestManager is set once by the constructor; each call to load replaces request.
     */
    private RequestManager requestManager;
    private DrawableRequestBuilder<String> request;
    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Encodes the bitmap and then decodes it again, so the result carries the chosen format's
     * compression loss. A null bitmap returns null without encoding.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bos);
        byte[] bytes = bos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    /**
     * 将默认的<b><i>0</i></b>，<b><i>0</i></b>替换成图像的原始宽度等比例缩放
     *
     * @param maxPrimary      给定要缩放的宽度
     * @param maxSecondary    给定要缩放比例的高度
     * @param actualPrimary   图像在 maxPrimary 方向上的原始尺寸
     * @param actualSecondary 图像在 maxSecondary 方向上的原始尺寸
     * @return 目标宽度
     */
    public static int scaleDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary) {
        // The returned value is for the dimension of the first argument, and actualPrimary is the
        // original size along that same dimension. Example: (0, 50, 200, 100) gives 50 / 100 × 200
        // = 100. Example with both given: (100, 30, 200, 100) gives ratio 0.5, and since 0.5 × 100
        // > 30 the width becomes 30 / 0.5 = 60.
        if ((maxSecondary == 0) && (maxPrimary == 0)) {
            // 全部为空，则默认不缩放，直接返加图像原始的宽度
            maxPrimary = actualPrimary;
        } else if (maxPrimary == 0) {
            // 仅有一个给定，等比例缩放
            maxPrimary = (int) ((((double) maxSecondary) / actualSecondary) * actualPrimary);
        } else if (maxSecondary != 0) {
            // 两个都给，判断按哪一边作为基准
            double ratio = ((double) actualSecondary) / actualPrimary;
            if ((ratio * maxPrimary) > maxSecondary) {
                maxPrimary = (int) (maxSecondary / ratio);
            }
        }

        // If only maxPrimary was given, it is returned unchanged.
        return maxPrimary;
    }


    /**
     * Both dimensions use the same rule with the arguments swapped. A 200 × 100 bitmap with width
     * 100 and height 0 gives scaledWidth 100 and scaledHeight scaleDimension(0, 100, 100, 200) =
     * 50. If both are 0, the original size is kept.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int scaledWidth = scaleDimension(width, height, w, h);
        int scaledHeight = scaleDimension(height, width, h, w);
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }

    /**
     * Pixels are read row-major as packed ARGB ints, at index width × row + column.
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        int pixCount = width * height;
        int[] pixels = new int[pixCount];
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
        int color;
        int red, green, blue;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                color = pixels[width * i + j];
                red = ((color & 0x00FF0000) >> 16);
                green = ((color & 0x0000FF00) >> 8);
                blue = (color & 0x000000FF);
                // Weighted luminance, for example pure red 255 gives 76; the source alpha is not
                // carried into the result.
                color = (int) (green * 0.59 + red * 0.3 + blue * 0.11);
                // opaque gray pixel: same value in red, green and blue
                color = color | (color << 16 | 0xFF000000 | color << 8);
                pixels[width * i + j] = color;
            }
        }
        // RGB_565 stores no alpha and fewer bits per channel, so the gray levels are quantized in
        // the returned bitmap.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmpGrayscale;
    }

    public static ImageLoader forFragment(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public static ImageLoader forActivity(Activity activity) {
        return new ImageLoader(Glide.with(activity));
    }

    public static ImageLoader forContext(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    /**
     * 仅仅触发下载图片
     *
     * @param uri      图片网络地址
     * @param callback 回调对象
     */
    public static void preloadFile(Context context, String uri, final ActionListener callback) {
        int width = ViewUtil.getScreenWidth(context);
        int height = ViewUtil.getScreenHeight(context);
        // The target size is the screen width and height from ViewUtil. downloadOnly fetches the
        // file into Glide's disk cache without showing it, and FileTarget runs the callback when
        // the file is ready.
        Glide.with(context)
                .load(uri)
                .downloadOnly(new FileTarget(width, height, callback));
    }

    /**
     * Replaces any earlier request. The same placeholder drawable serves for both loading and
     * error, and DiskCacheStrategy.ALL caches both source and transformed results.
     */
    public ImageLoader load(String uri) {
        if (hasRequestManager()) {
            request = requestManager
                    .load(uri)
                    .crossFade()
                    .placeholder(R.drawable.xlxl_img_placeholder)
                    .error(R.drawable.xlxl_img_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
        }

        return this;
    }

    /**
     * Sets both the resource-id and Drawable forms to empty, so the current request shows neither
     * a placeholder nor an error image. Call it after load and before into.
     */
    public ImageLoader clear() {
        if (hasRequest()) {
            request.placeholder(0).error(0).placeholder((Drawable) null).error((Drawable) null);
        }
        return this;
    }

    /**
     * view must be an ImageView, or the cast throws ClassCastException; nothing is started unless
     * load has set a request.
     */
    public ImageLoader into(View view) {
        if (hasRequest()) {
            ImageView imageView = (ImageView) view;
            request.into(imageView);
        }
        return this;
    }

    private boolean hasRequestManager() {
        return requestManager != null;
    }

    private boolean hasRequest() {
        return request != null;
    }
}
