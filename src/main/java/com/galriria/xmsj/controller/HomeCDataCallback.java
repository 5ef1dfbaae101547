/*
 * Connects the HomeApi fetch to HomeCFragment. Each result hook first runs the RemoteCallback
 * behaviour, then updates the fragment's package-visible refresher, homeData and status view
 * directly.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmHomeC;

/**
 * Feeds home data into HomeCFragment and drives its refresh spinner.
 */
class HomeCDataCallback extends RemoteCallback<VmHomeC> {

    HomeCDataCallback(HomeCFragment fragment, AppCore core) {
        super(core);
        this.fragment = fragment;
    }

    /**
     * Set once in the constructor and used by every hook. The retry listener also receives this
     * callback rather than the fragment.
     */
    final HomeCFragment fragment;

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        // Posted to the root view so the spinner is switched on through the view's message queue.
        fragment.getRootView().post(new HomeRefreshTask(this));
    }

    @Override
    public void onSuccess(VmHomeC home) {
        super.onSuccess(home);
        fragment.refresher.setRefreshing(false);
        // Stored before renderHome, because renderHome reads homeData.
        fragment.homeData = home;
        fragment.renderHome();
    }

    @Override
    public void onResponse(Response<VmHomeC> response) {
        super.onResponse(response);
        // The spinner is stopped in both the success and the response path, so a pull-to-refresh
        // does not keep spinning after either one.
        fragment.refresher.setRefreshing(false);
        // The error view's action retries this same request.
        fragment.getStatusView().showError(new HomeCRetryListener(this));
    }

}
