/*
 * Keeps the LogoutExecuteCallback that built it, so each press re-runs that same callback's
 * request rather than making a new one.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

/**
 * Error-view action that retries the final logout request.
 */
class LogoutExecuteRetryCallback implements ActionListener {

    final LogoutExecuteCallback owner;

    LogoutExecuteRetryCallback(LogoutExecuteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.retry();
    }
}
