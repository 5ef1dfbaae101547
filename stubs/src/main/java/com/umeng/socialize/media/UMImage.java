// Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage, which is not served: the
// picture of a share, given as a drawable resource or as an image address.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class UMImage {
    private final Context context;
    private final String url;
    private final int resId;

    /**
     * @param url An image address; a local file (a path or file: address) can be shown as a
     *            thumbnail, a web address is passed on as it is.
     */
    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.url = null;
        this.resId = resId;
    }

    /**
     * @return The picture, when it is a resource or a local file that can be read; otherwise null.
     */
    public Bitmap toBitmap() {
        if (resId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), resId);
        }
        if (url == null) {
            return null;
        }
        String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
        return path != null && path.startsWith("/") ? BitmapFactory.decodeFile(path) : null;
    }
}
