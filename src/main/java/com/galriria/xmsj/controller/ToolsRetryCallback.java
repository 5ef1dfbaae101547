/*
 * Retry action for the tools tab: it reruns the same HomeBDataCallback, then switches the status
 * view to its loading state.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

final class ToolsRetryCallback implements ActionListener {

    final HomeBDataCallback callback;

    ToolsRetryCallback(HomeBDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction() {
        callback.retry();
        callback.owner.getStatusView().showLoading();
    }
}
