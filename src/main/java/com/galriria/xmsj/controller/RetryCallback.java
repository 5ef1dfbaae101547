/*
 * Action for the retry view shown by AgreementCallback; it repeats the request through that same
 * callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class RetryCallback implements ActionListener {
    final AgreementCallback callback;

    RetryCallback(AgreementCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction() {
        callback.retry();
    }
}
