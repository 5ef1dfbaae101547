/*
 * Retry action for the services error view: it calls retry on the ServicesIndexCallback whose
 * onResponse created it.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class ServicesRetryListener implements ActionListener {

    final ServicesIndexCallback callback;

    ServicesRetryListener(ServicesIndexCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction() {
        callback.retry();
    }
}
