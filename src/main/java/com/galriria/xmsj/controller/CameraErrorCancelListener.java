/*
 * Closes the camera error dialog that QrScanFragment builds when the user cancels it, leaving the
 * scan page as it is.
 */
package com.galriria.xmsj.controller;

import android.content.DialogInterface;

class CameraErrorCancelListener implements DialogInterface.OnCancelListener {

    final QrScanFragment fragment;

    CameraErrorCancelListener(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
