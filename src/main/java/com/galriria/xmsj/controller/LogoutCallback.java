/*
 * Drives the logout request's UI on the HomeCFragment reached through the confirm listener. During
 * progress it shows loading. On success it clears the session and stored owner info, dismisses the
 * status view, starts Main and closes the fragment. onResponse shows an error whose retry listener
 * holds this callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.RemoteCallback;

class LogoutCallback extends RemoteCallback<Void> {

    LogoutCallback(LogoutConfirmListener listener, AppCore core) {
        super(core);
        confirmListener = listener;
    }

    final LogoutConfirmListener confirmListener;

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        confirmListener.owner.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);
        App.getSession().clear();
        App.clearOwnerInfo();
        confirmListener.owner.statusView.dismiss();
        Main.start(confirmListener.owner.getActivity(), Main.class);
        confirmListener.owner.close();
    }

    @Override
    public void onResponse(Response<Void> response) {
        super.onResponse(response);
        confirmListener.owner.statusView.showError(new LogoutRetryListener(this));
    }
}
