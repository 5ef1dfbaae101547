/*
 * Handles the server reply for a scanned code submitted by QrScanFragment. Progress shows loading
 * on the host page, and success restores content and opens RedPacketShowFragment for the returned
 * bonus. onResponse restores content and shows an alert with the server's message, or a
 * network-error text when that message is blank.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.StringUtils;
import com.galriria.base.cache.Response;
import com.galriria.base.view.OverlayFragment;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmRedPacketsShow;

class QrScanResultCallback extends RemoteCallback<VmRedPacketsShow> {

    final QrScanFragment fragment;

    QrScanResultCallback(QrScanFragment fragment, AppCore core) {
        super(core);
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        fragment.host.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(VmRedPacketsShow model) {
        super.onSuccess(model);
        fragment.host.getStatusView().showContent();
        // A null model only clears the loading state; no page is opened.
        if (model != null) {
            RedPacketShowFragment.newInstance(model.bonus).showFrom(fragment.host);
        }
    }

    @Override
    public void onResponse(Response<VmRedPacketsShow> response) {
        fragment.host.getStatusView().showContent();
        String message = response.getMessage();
        // A blank server message is replaced by the generic error_network string so the alert is
        // never empty.
        if (StringUtils.isBlank(message)) {
            message = fragment.getString(R.string.error_network);
        }
        OverlayFragment.newAlertWithMessage(message).useNegativeOk().attachTo(fragment.getFragmentManager());
    }
}
