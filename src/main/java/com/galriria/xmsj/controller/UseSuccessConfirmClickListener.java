/*
 * Confirm handler in the redeem-success overlay: it dismisses the overlay first, then calls clear
 * on the red packet page through owner.owner.
 */
package com.galriria.xmsj.controller;

import android.view.View;

import com.galriria.base.view.OverlayFragment;

class UseSuccessConfirmClickListener implements View.OnClickListener {

    final UseSuccessDialogCallback owner;
    final OverlayFragment dialog;

    UseSuccessConfirmClickListener(UseSuccessDialogCallback owner, OverlayFragment dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissOverlay();
        owner.owner.clear();
    }
}
