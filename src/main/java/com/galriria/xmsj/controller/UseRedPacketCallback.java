/*
 * Tracks the redeem request from the red packet page. Progress shows loading and disables the
 * action button so it cannot be tapped again mid-request. On success the model is marked used and
 * the status text is updated, then the success dialog opens. A failed response re-enables the
 * button and hides loading.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmRedPacketsShow;

class UseRedPacketCallback extends RemoteCallback<Void> {

    final RedPacketShowFragment owner;

    UseRedPacketCallback(RedPacketShowFragment owner, AppCore base) {
        super(base);

        this.owner = owner;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        owner.getStatusView()
                .showLoading();

        owner.actionButton.setEnabled(false);
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);

        owner.statusView
                .hideLoading();
        owner.actionButton.setEnabled(true);

        // Setting status on the fragment's shared show model means later reads of that model see
        // the packet as used.
        owner.show.status = VmRedPacketsShow.Show.STATUS_HAS_USED;
        owner.actionButton.setEnabled(false);
        owner.packetStatusView.setText(R.string.red_packet_show_status_has_used);

        owner.showUseSuccessDialog();
    }

    @Override
    public void onResponse(Response<Void> response) {
        super.onResponse(response);

        owner.actionButton.setEnabled(true);
        owner.statusView
                .hideLoading();
    }
}
