/*
 * Keeps the LogoutRequestCallback that built it, so each press re-runs that same callback's
 * request rather than making a new one.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

/**
 * Error-view action that retries the first logout request.
 */
class LogoutRequestRetryCallback implements ActionListener {

    final LogoutRequestCallback owner;

    LogoutRequestRetryCallback(LogoutRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.retry();
    }
}
