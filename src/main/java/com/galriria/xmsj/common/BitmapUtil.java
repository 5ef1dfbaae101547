/*
 * Writes a bitmap to a JPEG file and, as a separate call, hands a path to the media scanner.
 * ShareDialog calls them in that order and scans only when the write returned true.
 */
package com.galriria.xmsj.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files and makes them known to the gallery.
 */
public class BitmapUtil {

    /**
     * Saves the bitmap as a JPEG at quality 100, creating the parent folder when absent.
     * Returns false when the bitmap is null or the file cannot be written.
     */
    public static boolean saveJpeg(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        // The result of mkdirs is not checked. If the folder still does not exist, the
        // FileOutputStream below throws and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // compress returns false when the bitmap cannot be encoded, and that value is returned
            // as is. A false here still leaves the file that FileOutputStream created at path.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // already written or failed above
                }
            }
        }
    }

    /**
     * Asks the media scanner to add the file, so it shows in the gallery.
     */
    public static void scanMediaFile(Context context, String path) {
        if (context != null && path != null) {
            // The application context is passed so the scan holds no reference to an activity. The
            // null mime types and null callback mean nothing is reported back.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
    }
}
