/*
 * Handles the confirm button of the camera error dialog that QrScanFragment builds; a click only
 * dismisses the dialog and nothing else.
 */
package com.galriria.xmsj.controller;

import android.content.DialogInterface;

class CameraErrorConfirmListener implements DialogInterface.OnClickListener {

    final QrScanFragment fragment;

    CameraErrorConfirmListener(QrScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
