/*
 * Share listener that, once sharing completes, moves the fragment on to a QR screen built from its
 * bonus name and from the share picture path of the packet the dialog shared.
 */
package com.galriria.xmsj.controller;

import com.galriria.xmsj.common.ShareDialog;
import com.galriria.xmsj.remote.model.VmRedPackets;

class RedPacketCreatedCallback implements ShareDialog.OnShareListener {
    final RedPacketFragment fragment;
    final VmRedPackets.RedPacket packet;

    RedPacketCreatedCallback(RedPacketFragment fragment, VmRedPackets.RedPacket packet) {
        this.fragment = fragment;
        this.packet = packet;
    }

    @Override
    public void onShareComplete() {
        fragment.setNext(RedPacketQrFragment.newInstance(fragment.bonusName, packet.getSharePicPath()));
    }
}
