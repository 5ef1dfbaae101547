/*
 * Runs a camera QR scanner inside a plain Fragment. onResume creates a fresh CameraManager and
 * reaches initCamera either at once or through surfaceCreated, depending on hasSurface. initCamera
 * then opens the camera, builds a CaptureHandler and maps the crop view onto camera pixels.
 * handleDecode beeps on each decoded Result, submits its text to BonusApi with a
 * QrScanResultCallback tied to the host page, and asks the handler to restart preview after three
 * seconds. onPause quits the handler before closing the beeper and camera, so every resume starts
 * again from a new manager and a null handler.
 */
package com.galriria.xmsj.controller;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.barcode.scanner.camera.CameraManager;
import com.barcode.scanner.util.BeepManager;
import com.barcode.scanner.util.InactivityTimer;
import com.google.zxing.Result;
import com.galriria.base.helper.ViewUtil;
import com.galriria.xmsj.R;
import com.galriria.xmsj.decode.DecodeThread;
import com.galriria.xmsj.remote.api.BonusApi;
import com.galriria.xmsj.scan.CaptureHandler;

import java.io.IOException;

public class QrScanFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Wait between a decode and the restart_preview message that handleDecode schedules, so a code
     * is not read again at once.
     */
    private static final long SCAN_DELAY_MS = 3000L;
    private static final String TAG = QrScanFragment.class.getSimpleName();

    /**
     * Host page set only by newInstance. submitQrCode reads its base core and the result callback
     * uses its status view, so it must be non-null before any code is decoded.
     */
    TrackedPage host;

    private CameraManager cameraManager;
    private CaptureHandler captureHandler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private RelativeLayout container;
    private RelativeLayout cropView;
    private ImageView scanLine;

    /**
     * Crop area in camera-resolution pixels. It stays null until calculateFramingRect runs inside
     * a successful initCamera.
     */
    private Rect framingRect = null;

    /**
     * True from surfaceCreated until surfaceDestroyed. It decides whether onResume opens the
     * camera directly and whether onPause removes the holder callback.
     */
    private boolean hasSurface = false;
    private SurfaceView previewView = null;

    /**
     * Returns the CaptureHandler, which is null while paused, before the camera opens, or after
     * opening failed.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 实例化 QrScanFragment
     *
     * @param host QrScanFragment 的宿主页面
     * @return 二维码扫码页 QrScanFragment 对象
     */
    public static QrScanFragment newInstance(TrackedPage host) {
        QrScanFragment fragment = new QrScanFragment();
        fragment.host = host;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while scanning. The flag is set on the whole activity window and
        // cleared in onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.red_packets_verify_qr, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 控件初始化
        previewView = (SurfaceView) getView().findViewById(R.id.qr_preview);
        container = (RelativeLayout) getView().findViewById(R.id.qr_container);
        cropView = (RelativeLayout) getView().findViewById(R.id.qr_crop_view);
        scanLine = (ImageView) getView().findViewById(R.id.qr_scan_line);

        // 定时器、蜂鸣器初始化
        inactivityTimer = new InactivityTimer(getActivity());
        beepManager = new BeepManager(getActivity());

        // 扫描线动画
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new CameraManager and a null handler each resume, so initCamera builds a fresh
        // CaptureHandler.
        cameraManager = new CameraManager(getActivity().getApplication());
        captureHandler = null;
        if (hasSurface) {
            // 已有 Surface 时直接初始化相机，否则等待 surfaceCreated() 回调
            initCamera(previewView.getHolder());
        } else {
            previewView.getHolder().addCallback(this);
        }
        // The timer is resumed after camera setup starts and paused in onPause, pairing the two
        // calls each cycle.
        inactivityTimer.onResume();
    }

    @Override
    public void onPause() {
        // The handler is quit before cameraManager.close below, so its work ends while the camera
        // is still open; nulling it keeps restartPreviewAfterDelay from posting to it.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.close();
        // With a live surface the callback stays registered so surfaceDestroyed can still clear
        // hasSurface; otherwise it is removed and onResume adds it again.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 扫描到二维码后的处理：提示并提交结果，稍后重新开始预览
     *
     * @param rawResult 二维码内容
     * @param bundle    附加数据
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Marks user activity on the timer, then beeps before the network submit so the user hears
        // feedback without waiting for the reply.
        inactivityTimer.onActivity();
        beepManager.playBeep();

        submitQrCode(rawResult.getText());

        restartPreviewAfterDelay(SCAN_DELAY_MS);
    }

    /**
     * 提交 扫描到的二维码
     *
     * @param qrcode 扫描到的二维码内容
     */
    private void submitQrCode(String qrcode) {
        // Each decode starts its own request with a new callback; the host's base core is passed
        // to the RemoteCallback constructor.
        BonusApi.scanRedPacketCode(qrcode, new QrScanResultCallback(this, host.getBase()));
    }

    public void restartPreviewAfterDelay(long delayMS) {
        // With no handler (paused, or the camera failed to open) the delay request is dropped
        // silently.
        if (captureHandler != null) {
            captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Stops a second open within one resume, for example when onResume and surfaceCreated both
        // arrive here; a new resume always brings a closed, newly built manager.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.open(surfaceHolder);
            // Within one resume the handler is created once, since onResume and onPause both reset
            // it to null.
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(this, cameraManager, DecodeThread.ALL_MODE);
            }
            // Runs after open because it reads the opened camera's resolution.
            calculateFramingRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void calculateFramingRect() {
        // Resolution x and y are swapped here: width takes the camera's y and height its x.
        int width = cameraManager.getResolution().y;
        int height = cameraManager.getResolution().x;

        int[] location = new int[2];
        cropView.getLocationInWindow(location);

        int leftOffset = location[0];
        // The window y includes the status bar, so subtracting its height measures the crop view's
        // top from just below the status bar.
        int topOffset = location[1] - ViewUtil.getStatusBarHeight(getResources());

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        // Each value is multiplied before dividing, so integer division truncates only once. For
        // example, a 1920x1080 resolution gives width 1080 and height 1920; with a 1080x1776
        // container and a 600x600 crop at (240, 400), the result is Rect(240, 432, 840, 1080). A
        // zero container size throws ArithmeticException, which initCamera's RuntimeException
        // catch turns into the error dialog.
        int x = leftOffset * width / containerWidth;
        int y = topOffset * height / containerHeight;

        int scaledCropWidth = cropWidth * width / containerWidth;
        int scaledCropHeight = cropHeight * height / containerHeight;

        framingRect = new Rect(x, y, x + scaledCropWidth, y + scaledCropHeight);
    }

    /**
     * Returns null until initCamera has computed the rectangle for the current camera.
     */
    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here. initCamera then throws IllegalStateException outside
        // its try.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first surfaceCreated after a destroy opens the camera; repeated calls while the
        // flag is set do nothing.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback and waits for a new surface instead
        // of opening on this one.
        hasSurface = false;
    }

    /**
     * 显示相机错误信息
     */
    private void showCameraError() {
        // Both listeners only dismiss the dialog, so after a failed open the page stays without a
        // running camera until the next resume.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(R.string.camera_open_error);
        builder.setPositiveButton(R.string.confirm, new CameraErrorConfirmListener(this));
        builder.setOnCancelListener(new CameraErrorCancelListener(this));
        builder.show();
    }
}
