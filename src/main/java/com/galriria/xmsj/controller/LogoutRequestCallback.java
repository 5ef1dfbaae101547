/*
 * Handles the first logout step. It shows loading while the request runs, then on success hides
 * loading and opens the logout dialog. On a failed response it shows an error view whose retry
 * action is bound to this callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;

class LogoutRequestCallback extends RemoteCallback<Void> {

    final PlatformServicesIndexFragment owner;

    LogoutRequestCallback(PlatformServicesIndexFragment owner, AppCore base) {
        super(base);

        this.owner = owner;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);

        owner.getStatusView()
                .showLoading();
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);

        owner.statusView
                .hideLoading();
        owner.showLogoutDialog();
    }

    @Override
    public void onResponse(Response<Void> response) {
        super.onResponse(response);

        owner.statusView
                .showError(new LogoutRequestRetryCallback(this));
    }
}
