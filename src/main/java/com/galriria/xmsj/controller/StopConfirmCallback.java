/*
 * Action behind the stop confirmation alert; it hands the packet captured when the stop view was
 * tapped to the row holder's stopRedPacket, so later list changes do not alter which packet is
 * stopped.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;
import com.galriria.xmsj.remote.model.VmRedPackets;

class StopConfirmCallback implements ActionListener {
    final RedPacketsIndexController.RedPacketViewHolder viewHolder;
    final VmRedPackets.RedPacket packet;

    StopConfirmCallback(RedPacketsIndexController.RedPacketViewHolder viewHolder,
                               VmRedPackets.RedPacket packet) {
        this.viewHolder = viewHolder;
        this.packet = packet;
    }

    @Override
    public void onAction() {
        viewHolder.stopRedPacket(packet);
    }
}
