/*
 * Click listener for the title bar's start button that asks its RedPacketFragment to open the
 * share dialog.
 */
package com.galriria.xmsj.controller;

import android.view.View;

class RedPacketClickListener implements View.OnClickListener {
    final RedPacketFragment fragment;

    RedPacketClickListener(RedPacketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shareRedPacket();
    }
}
