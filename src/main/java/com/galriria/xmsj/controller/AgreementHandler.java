/*
 * Bridge handler that, whatever data the page sends, submits the agreement for the current owner's
 * phone number and leaves the outcome to AgreementCallback; the page's callback function is not
 * used here.
 */
package com.galriria.xmsj.controller;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.api.AccountApi;

class AgreementHandler implements BridgeHandler {
    final BrowserFragment fragment;

    AgreementHandler(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(final String data, CallBackFunction function) {
        AccountApi.setAgreement(App.getOwnerInfo().getPhone(), new AgreementCallback(this, fragment.base));
    }
}
