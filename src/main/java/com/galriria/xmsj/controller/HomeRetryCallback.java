/*
 * Retry action for the home tab: it reruns the same HomeDataCallback, then switches the status
 * view to its loading state.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

final class HomeRetryCallback implements ActionListener {

    final HomeDataCallback callback;

    HomeRetryCallback(HomeDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction() {
        callback.retry();
        callback.fragment.getStatusView().showLoading();
    }
}
