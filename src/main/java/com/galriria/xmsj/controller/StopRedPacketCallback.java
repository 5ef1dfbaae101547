/*
 * Remote callback for stopping one red packet, built with the row's view holder and the packet
 * that row shows. onProgress shows the controller's loading view, onSuccess dismisses it and marks
 * the packet stopped in place, and onResponse dismisses it as well.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmRedPackets;

/**
 * Result of the request sent by stopRedPacket. It changes only the local packet and never reloads
 * the list.
 */
class StopRedPacketCallback extends RemoteCallback<Void> {
    final RedPacketsIndexController.RedPacketViewHolder viewHolder;
    final VmRedPackets.RedPacket packet;

    StopRedPacketCallback(RedPacketsIndexController.RedPacketViewHolder viewHolder,
                                 AppCore base, VmRedPackets.RedPacket packet) {
        // base goes to RemoteCallback, which receives every event first because each override
        // calls super before its own steps.
        super(base);
        this.viewHolder = viewHolder;
        this.packet = packet;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        // Shown on every reported attempt, so a retried request keeps the loading view up.
        viewHolder.controller.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);
        viewHolder.controller.getStatusView().dismiss();
        // The new status is written to the packet object that the list holds, so notifying the
        // adapter redraws the row without a fetch.
        packet.status = VmRedPackets.RedPacket.STATUS_STOPPED;
        // Notifies the whole adapter, so every row is rebound, not only this packet's.
        viewHolder.controller.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResponse(Response<Void> response) {
        super.onResponse(response);
        // On failure the loading view is dismissed and the packet keeps its old status.
        viewHolder.controller.getStatusView().dismiss();
    }
}
