package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

/**
 * Error-view action that retries the first logout request.
 */
class LogoutCancelCallback implements ActionListener {

    final LogoutRequestCallback owner;

    LogoutCancelCallback(LogoutRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.retry();
    }
}
