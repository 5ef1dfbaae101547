/*
 * Adapts an ActionListener onto a BeauticianListCallback, so triggering the action from the status
 * view's error state calls retry on that callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class BeauticianRetryListener implements ActionListener {
    final BeauticianListCallback callback;

    BeauticianRetryListener(BeauticianListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction() {
        this.callback.retry();
    }
}
