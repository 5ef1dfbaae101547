package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;

/**
 * First logout step; the confirmation dialog is shown only after this request succeeds.
 */
class LogoutRequestCallback extends RemoteCallback<Void> {

    final PlatformServicesIndexFragment owner8;

    LogoutRequestCallback(PlatformServicesIndexFragment owner, AppCore base) {
        super(base);

        this.owner8 = owner;
    }

    @Override
    public void onProgress(int percent) {
        super.onProgress(percent);

        owner8.getStatusView()
                .showLoading();
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);

        owner8.statusView
                .hideLoading();
        // Confirming the dialog sends a second logout request through LogoutConfirmCallback.
        owner8.showLogoutDialog();
    }

    @Override
    public void onResponse(Response<Void> response) {
        super.onResponse(response);

        // The error view's action retries this same request.
        owner8.statusView
                .showError(new LogoutCancelCallback(this));
    }
}
