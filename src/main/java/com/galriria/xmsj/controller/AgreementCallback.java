/*
 * Reacts to the agreement request started by AgreementHandler by switching the owning
 * BrowserFragment's status view: loading on each attempt, content on success, and a retry view on
 * onResponse.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmAgreement;

class AgreementCallback extends RemoteCallback<VmAgreement> {
    final AgreementHandler handler;

    AgreementCallback(AgreementHandler handler, AppCore base) {
        super(base);
        this.handler = handler;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        handler.fragment.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(VmAgreement value) {
        super.onSuccess(value);
        value.saveStudioInfo();
        handler.fragment.statusView.showContent();
        handler.fragment.setSuccessResult().clear();
    }

    @Override
    public void onResponse(Response<VmAgreement> resp) {
        super.onResponse(resp);
        // The retry action calls retry() on this same callback instance, so the repeated request
        // reports back here.
        handler.fragment.statusView.showRetry(new RetryCallback(this));
    }
}
