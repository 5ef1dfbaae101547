/*
 * Retry action for the shops error view: it calls retry on the ShopsIndexCallback whose onResponse
 * created it.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class ShopsRetryListener implements ActionListener {

    final ShopsIndexCallback callback;

    ShopsRetryListener(ShopsIndexCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction() {
        callback.retry();
    }
}
