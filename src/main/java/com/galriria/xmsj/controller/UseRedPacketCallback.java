package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.RemoteCallback;

class UseRedPacketCallback extends RemoteCallback<Void> {

    final RedPacketShowFragment owner10;

    UseRedPacketCallback(RedPacketShowFragment owner, AppCore base) {
        super(base);

        this.owner10 = owner;
    }

    @Override
    public void onProgress(int percent) {
        super.onProgress(percent);
        owner10.getStatusView()
                .showLoading();

        // Disabled while the request is in flight, so repeated taps don't send more use requests.
        owner10.actionButton.setEnabled(false);
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);

        owner10.statusView
                .hideLoading();
        owner10.actionButton.setEnabled(true);

        // Updates the shared show object and the status label so the screen reflects the packet as
        // used.
        owner10.show.status = 1;
        owner10.actionButton.setEnabled(false);
        owner10.statusView2.setText(R.string.red_packet_show_status_has_used);

        owner10.showUseSuccessDialog();
    }

    @Override
    public void onResponse(Response<Void> response) {
        super.onResponse(response);

        // Re-enabled so the user can try again.
        owner10.actionButton.setEnabled(true);
        owner10.statusView
                .hideLoading();
    }
}
