/*
 * Handles the login result for SignInFragment and shows the status view while the request runs. On
 * success it confirms the sign-in with the phone typed in the form. It then picks the next page
 * from the owner's agreement state and shop count. If the agreement is not yet accepted, it opens
 * the agreement URL in a browser whose result goes to SignInDialogListener.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.application.App;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmSignIn;

class SignInCallback extends RemoteCallback<VmSignIn> {
    final SignInFragment fragment;

    SignInCallback(SignInFragment fragment, AppCore core) {
        super(core);
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        this.fragment.getStatusView().show();
    }

    @Override
    public void onSuccess(VmSignIn result) {
        super.onSuccess(result);
        result.confirmSignIn(this.fragment.phoneInput.getEditableText().toString());
        // Routing by shop count: 0 goes to the platform services page, exactly 1 to HomeFragment,
        // and 2 or more to the shop list.
        if (App.getOwnerInfo().isAcceptedAgreement()) {
            if (App.getOwnerInfo().getShopCount() == 0) {
                this.fragment.setNext(PlatformServicesIndexFragment.newLoggedInInstance());
            } else if (App.getOwnerInfo().getShopCount() == 1) {
                this.fragment.setNext(HomeFragment.newInstance());
            } else {
                this.fragment.setNext(ShopsIndexFragment.newInstance());
            }
            // clear runs only on this branch; on the agreement branch SignInDialogListener clears
            // once the browser returns a result.
            this.fragment.clear();
        } else {
            // With setCloseOnBack(false), the agreement page has no back arrow and the back key
            // finishes the activity instead of returning to sign-in.
            this.fragment.setNext(BrowserFragment.newInstance(result.agreement_url).setCloseOnBack(false).setResultListener(new SignInDialogListener(this)));
        }
        this.fragment.statusView.hide();
    }

    @Override
    public void onResponse(Response<VmSignIn> response) {
        super.onResponse(response);
        // Besides the base handling, onResponse only hides the status view.
        this.fragment.statusView.hide();
    }
}
