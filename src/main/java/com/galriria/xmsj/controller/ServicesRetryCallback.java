/*
 * Retry action for the services tab: it reruns the same PlatformServicesCallback, then switches
 * the status view to its loading state.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

final class ServicesRetryCallback implements ActionListener {

    final PlatformServicesCallback callback;

    ServicesRetryCallback(PlatformServicesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction() {
        callback.retry();
        callback.owner.getStatusView().showLoading();
    }
}
