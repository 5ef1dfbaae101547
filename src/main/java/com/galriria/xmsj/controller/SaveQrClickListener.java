/*
 * Handles a tap on the save icon of the red packet QR page by showing the save-complete message as
 * a short toast.
 */
package com.galriria.xmsj.controller;

import android.view.View;

import com.galriria.base.helper.ToastUtil;
import com.galriria.xmsj.R;

class SaveQrClickListener implements View.OnClickListener {

    final RedPacketQrFragment owner;

    SaveQrClickListener(RedPacketQrFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.showShort(R.string.red_packet_qr_save_complete);
    }
}
