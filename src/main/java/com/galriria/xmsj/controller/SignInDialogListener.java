/*
 * Receives the agreement browser's result for SignInCallback. An open result routes by the owner's
 * shop count, the same way the accepted-agreement branch there does. Any other result sets no next
 * page. In both cases the sign-in fragment is cleared afterwards.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ui.NavigableFragment;
import com.galriria.xmsj.application.App;

class SignInDialogListener implements NavigableFragment.ResultListener {
    final SignInCallback callback;

    SignInDialogListener(SignInCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(NavigableFragment.NavResult result) {
        if (result.isOpen()) {
            if (App.getOwnerInfo().getShopCount() == 0) {
                this.callback.fragment.setNext(PlatformServicesIndexFragment.newLoggedInInstance());
            } else if (App.getOwnerInfo().getShopCount() == 1) {
                this.callback.fragment.setNext(HomeFragment.newInstance());
            } else {
                this.callback.fragment.setNext(ShopsIndexFragment.newInstance());
            }
        }
        this.callback.fragment.clear();
    }
}
