/*
 * Click handler for the redeem button; it forwards to requestUse, which sends the packet's bonus
 * code.
 */
package com.galriria.xmsj.controller;

import android.view.View;

class UseRedPacketClickListener implements View.OnClickListener {

    final RedPacketShowFragment owner;

    UseRedPacketClickListener(RedPacketShowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestUse();
    }
}
