/*
 * Runs a looper thread that owns the DecodeHandler. The constructor fixes which barcode formats
 * are accepted, run() creates the handler on this thread, and getHandler lets other threads wait
 * for it. start() must be called before getHandler can return.
 */
package com.galriria.xmsj.decode;

import android.os.Handler;
import android.os.Looper;

import com.barcode.scan.decoding.DecodeFormats;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.galriria.xmsj.controller.QrScanFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public class DecodeThread extends Thread {

    /**
     * The constructor matches these values exactly; any other mode adds neither group, leaving
     * only Aztec and PDF417.
     */
    public static final int ONE_D_MODE	= 0x100;
    public static final int QR_MODE     = 0x200;
    public static final int ALL_MODE    = 0x300;

    public static final String barcodeBitmapKey = "barcode_bitmap";

    private final QrScanFragment fragment;
    private final Map<DecodeHintType,Object> hints;
    private Handler handler;
    private final CountDownLatch handlerReady;

    public DecodeThread(QrScanFragment fragment, int decodeMode) {
        this.fragment = fragment;
        handlerReady = new CountDownLatch(1);
        hints = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);

        Collection<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();
        // Aztec and PDF417 are accepted in every mode.
        decodeFormats.addAll(EnumSet.of(BarcodeFormat.AZTEC));
        decodeFormats.addAll(EnumSet.of(BarcodeFormat.PDF_417));
        switch (decodeMode){
            case QR_MODE:
                decodeFormats.addAll(DecodeFormats.qrFormats());
                break;
            case ONE_D_MODE:
                decodeFormats.addAll(DecodeFormats.oneDFormats());
                break;
            case ALL_MODE:
                decodeFormats.addAll(DecodeFormats.oneDFormats());
                decodeFormats.addAll(DecodeFormats.qrFormats());
                break;
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    public Handler getHandler() {
        try {
            // Blocks until run() has counted the latch down; if interrupted first, the field may
            // still be null.
            handlerReady.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(fragment, hints);
        // Counted down only after the handler exists, so waiters are released only once the field
        // is set.
        handlerReady.countDown();
        Looper.loop();
    }

}
