/*
 * Drives the verification-code request for SignInFragment. The status view is shown while the
 * request runs. On success the resend countdown starts and the status view hides. onResponse
 * restores the button's enabled state and resend label.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.RemoteCallback;

class VerificationCodeCallback extends RemoteCallback<Void> {
    final SignInFragment fragment;

    VerificationCodeCallback(SignInFragment fragment, AppCore core) {
        super(core);
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        this.fragment.getStatusView().show();
    }

    @Override
    public void onSuccess(Void result) {
        super.onSuccess(result);
        // The timer was built in onInitViews, so this assumes the fragment's views were already
        // set up.
        this.fragment.countDownTimer.start();
        this.fragment.statusView.hide();
    }

    @Override
    public void onResponse(Response<Void> response) {
        super.onResponse(response);
        // Restores the button that onClick disabled before sending.
        this.fragment.verificationButton.setEnabled(true);
        this.fragment.verificationButton.setText(R.string.sign_in_code_resend);
        this.fragment.statusView.hide();
    }
}
