package com.galriria.xmsj.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.barcode.scanner.camera.CameraManager;
import com.google.zxing.Result;
import com.galriria.xmsj.R;
import com.galriria.xmsj.controller.QrScanFragment;
import com.galriria.xmsj.decode.DecodeThread;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public class CaptureHandler extends Handler {

    private final QrScanFragment fragment;
    private final DecodeThread decodeThread;
    private State state;
    private final CameraManager cameraManager;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureHandler(QrScanFragment fragment, CameraManager cameraManager, int decodeMode) {
        this.fragment = fragment;
        decodeThread = new DecodeThread(fragment, decodeMode);
        // The thread must be started before restartPreviewAndDecode calls getHandler, otherwise
        // that call waits forever on the latch.
        decodeThread.start();
        // Starting in SUCCESS lets restartPreviewAndDecode's guard through, so the first frame is
        // requested.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // After a success no new frame is requested until restart_preview arrives.
            state = State.SUCCESS;
            Bundle bundle = message.getData();

            fragment.handleDecode((Result) message.obj, bundle);

        } else if (message.what == R.id.decode_failed) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.return_scan_result) {

        }
    }

    public void quitSynchronously() {
        // With state DONE, restartPreviewAndDecode no longer requests frames.
        state = State.DONE;

        cameraManager.stopPreview();

        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        // These removals come after the join, so results the decode thread posted before quitting
        // are discarded too.
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Only one frame request is in flight at a time. PREVIEW means a frame is already pending.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;

            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

}
