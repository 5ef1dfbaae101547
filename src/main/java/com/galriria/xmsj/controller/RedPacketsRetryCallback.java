/*
 * Retry action offered by RedPacketsLoadCallback.onResponse: it calls retry on that load's
 * callback, then dismisses the controller's status view.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class RedPacketsRetryCallback implements ActionListener {
    final RedPacketsLoadCallback task;

    RedPacketsRetryCallback(RedPacketsLoadCallback task) {
        this.task = task;
    }

    @Override
    public void onAction() {
        task.retry();
        task.controller.getStatusView().dismiss();
    }
}
