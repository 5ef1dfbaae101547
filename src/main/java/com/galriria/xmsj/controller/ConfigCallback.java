/*
 * Handles the config result. When the result reports the agreement as not accepted, it opens the
 * agreement URL in a BrowserFragment that does not close on back. Progress and raw responses are
 * passed straight to RemoteCallback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.base.ui.Navigator.NavigationException;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmConfig;

class ConfigCallback extends RemoteCallback<VmConfig> {

    ConfigCallback(Main main, AppCore core) {
        super(core);
        this.main = main;
    }

    final Main main;

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
    }

    @Override
    public void onSuccess(VmConfig result) {
        super.onSuccess(result);
        if(!result.isAgreementAccepted()){
            // Skipped when a fragment with the BrowserFragment class tag is already in the
            // navigator, so repeated results do not stack pages.
            if(!main.navigator.containsFragment(BrowserFragment.tagOf(BrowserFragment.class))){
                try {
                    main.navigator.navigateTo(BrowserFragment.newInstance(result.agreement_url).setCloseOnBack(false), main.getContentResId());
                } catch (NavigationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResponse(Response<VmConfig> response) {
        super.onResponse(response);
    }
}
