/*
 * Runs on the decode thread's looper, where each decode message carries one camera preview frame.
 * The frame is rotated, cropped to the framing rectangle and fed to a ZXing reader. A found code
 * goes back to the fragment's handler with a JPEG thumbnail, and a miss sends decode_failed. A
 * quit message stops the looper and turns later messages into no-ops.
 */
package com.galriria.xmsj.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.galriria.xmsj.R;
import com.galriria.xmsj.controller.QrScanFragment;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Decodes preview frames on the decode thread and reports the outcome to the scanning screen's handler.
 */
public class DecodeHandler extends Handler {

    private final QrScanFragment fragment;
    private final MultiFormatReader reader;
    /**
     * Cleared on quit, so frames still queued behind the quit message are dropped.
     */
    private boolean running = true;

    public DecodeHandler(QrScanFragment fragment, Map<DecodeHintType,Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode) {
            // arg1 and arg2 carry a width and height, but decodeFrame replaces them with the
            // camera's preview size.
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        Camera.Size size = fragment.getCameraManager().getPreviewSize();
        // Rotate the frame by 90 degrees and swap the preview dimensions to match.
        byte[] rotatedData = new byte[data.length];
        // Example with a 4x3 frame: source index 1 (x=1, y=0) goes to 1*3+3-0-1 = 5. That is row
        // 1, column 2 in the 3-wide result, so column x becomes row x.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++)
                rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
        }
        width = size.width;
        height = size.height;
        // These writes go into the Size object the camera manager returned, so the luminance
        // source sees the swapped width and height.
        size.width = height;
        size.height = width;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = buildLuminanceSource(rotatedData, size.width, size.height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // A ReaderException just means no code was found in this frame; rawResult stays
                // null and a failure is reported.
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                // Reset in finally so state kept by decodeWithState does not carry into the next
                // frame.
                reader.reset();
            }
        }

        Handler handler = fragment.getHandler();
        // With no handler on the fragment, the outcome is dropped in both branches.
        if (rawResult != null) {
            if (null != handler) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                attachThumbnail(source, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (null != handler) {
                Message.obtain(handler, R.id.decode_failed).sendToTarget();
            }
        }
    }

    private static void attachThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
        // Stored under DecodeThread.barcodeBitmapKey so the receiver can read the thumbnail bytes
        // back.
        bundle.putByteArray(DecodeThread.barcodeBitmapKey, out.toByteArray());
    }

    /**
     * Builds a luminance source cropped to the current framing rectangle.
     *
     * @param data A preview frame.
     * @param width The width of the image.
     * @param height The height of the image.
     * @return A PlanarYUVLuminanceSource instance, or null when there is no framing rectangle.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = fragment.getFramingRect();
        if (null == rect) {
            return null;
        }
        // Go ahead and assume it's YUV rather than die.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

}
