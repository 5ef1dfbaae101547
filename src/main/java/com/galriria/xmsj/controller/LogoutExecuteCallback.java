/*
 * Handles the result of the logout call. While the request runs it shows loading. On success it
 * clears the session and owner info, starts Main and finishes the current activity. On a failed
 * response it shows an error view whose retry action is bound to this callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.RemoteCallback;

class LogoutExecuteCallback extends RemoteCallback<Void> {

    final LogoutConfirmCallback owner;

    LogoutExecuteCallback(LogoutConfirmCallback owner, AppCore base) {
        super(base);

        this.owner = owner;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);

        owner.owner.getStatusView()
                .showLoading();
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);

        owner.owner.statusView
                .hideLoading();

        App.getSession().clear();
        App.clearOwnerInfo();

        Main.start(owner.owner.getActivity(), Main.class);
        // Finishing after Main starts means back navigation cannot return to this logged-in
        // screen.
        owner.owner.finishActivity();
    }

    @Override
    public void onResponse(Response<Void> response) {
        super.onResponse(response);

        owner.owner.statusView
                .showError(new LogoutExecuteRetryCallback(this));
    }
}
