/*
 * Runs once the success overlay's view is created and wires its confirm button, passing the
 * overlay so the click handler can dismiss it. The button lookup needs contentView, so it cannot
 * run before this point.
 */
package com.galriria.xmsj.controller;

import android.view.View;

import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;

class UseSuccessDialogCallback implements OverlayFragment.OnOverlayCreatedListener {

    final RedPacketShowFragment owner;

    UseSuccessDialogCallback(RedPacketShowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCreated(OverlayFragment dialog, View contentView) {
        contentView.findViewById(R.id.red_packet_show_confirm)
                .setOnClickListener(new UseSuccessConfirmClickListener(this, dialog));
    }
}
