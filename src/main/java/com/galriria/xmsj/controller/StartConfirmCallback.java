/*
 * Runs after the share dialog for a packet completes and opens the QR page for it, passing the
 * packet's name and share picture path through the holder's controller. The packet is the one
 * captured when the start view was tapped.
 */
package com.galriria.xmsj.controller;

import com.galriria.xmsj.common.ShareDialog;
import com.galriria.xmsj.remote.model.VmRedPackets;

class StartConfirmCallback implements ShareDialog.OnShareListener {
    final RedPacketsIndexController.RedPacketViewHolder viewHolder;
    final VmRedPackets.RedPacket packet;

    StartConfirmCallback(RedPacketsIndexController.RedPacketViewHolder viewHolder,
                                VmRedPackets.RedPacket packet) {
        this.viewHolder = viewHolder;
        this.packet = packet;
    }

    @Override
    public void onShareComplete() {
        viewHolder.controller.setNext(
                RedPacketQrFragment.newInstance(packet.bonus_name, packet.getSharePicPath()));
    }
}
