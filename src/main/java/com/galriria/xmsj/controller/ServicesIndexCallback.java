/*
 * Delivers the services index fetch to ServicesIndexFragment. Progress shows loading, and success
 * stores the model and refills the list through the currently selected tab. onResponse shows an
 * error view whose retry listener calls retry on this same callback.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmServicesIndex;

class ServicesIndexCallback extends RemoteCallback<VmServicesIndex> {

    final ServicesIndexFragment fragment;

    ServicesIndexCallback(ServicesIndexFragment fragment, AppCore core) {
        super(core);
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        fragment.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(VmServicesIndex model) {
        super.onSuccess(model);
        fragment.getStatusView().showContent();
        // Stored before onTabSelected runs, because that method only fills the list when
        // servicesIndex is non-null.
        fragment.servicesIndex = model;
        // Runs the selected tab's selection logic: its services and enlarged tab text.
        fragment.onTabSelected(fragment.tabLayout.getTabAt(fragment.tabLayout.getSelectedTabPosition()));
    }

    @Override
    public void onResponse(Response<VmServicesIndex> response) {
        super.onResponse(response);
        // The retry listener keeps a reference to this callback, so a retry reuses it and its
        // fragment.
        fragment.getStatusView().showError(new ServicesRetryListener(this));
    }
}
