// Stand-in for the barcode scanner library's com.barcode.scanner.camera.CameraManager (also
// imported as com.barcode.scan.camera.CameraController), which is not served: opens the device's
// back camera (android.hardware.Camera), shows its preview on a surface and hands single preview
// frames to a Handler. Only the members the project calls.
package com.barcode.scanner.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraManager {
    private final Context context;
    private Camera camera;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the first back-facing camera (or the first camera) and shows its preview, turned to
     * portrait, on the surface.
     *
     * @throws IOException if the device has no camera or the surface cannot take the preview.
     */
    public synchronized void open(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new IOException("No camera");
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        Camera opened = Camera.open(id);
        if (opened == null) {
            throw new IOException("Camera " + id + " cannot be opened");
        }
        try {
            opened.setPreviewDisplay(holder);
            opened.setDisplayOrientation(90);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
    }

    /**
     * Stops the preview and releases the camera.
     */
    public synchronized void close() {
        if (camera != null) {
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * @return The preview frame size in camera (landscape) orientation: x is the width, y the height.
     */
    public synchronized Point getResolution() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /**
     * @return A new Size object holding the preview frame size; changing it does not change the camera.
     */
    public synchronized Camera.Size getPreviewSize() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return camera.new Size(size.width, size.height);
    }

    /**
     * Sends the next preview frame to the handler as a message: what, arg1 = frame width,
     * arg2 = frame height, obj = the NV21 bytes. Does nothing unless the preview runs.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera frameCamera) {
                    Camera.Size size = frameCamera.getParameters().getPreviewSize();
                    if (handler != null) {
                        handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                    }
                }
            });
        }
    }
}
