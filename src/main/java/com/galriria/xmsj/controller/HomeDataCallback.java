/*
 * Receives the HomeApi.fetchOverview result for HomeAFragment. Progress turns its refresher on, a
 * result is stored in homeData and bound, and the other response path swaps in a retry view. It
 * writes the fragment's package-visible fields directly.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmHomeA;

final class HomeDataCallback extends RemoteCallback<VmHomeA> {

    final HomeAFragment fragment;

    HomeDataCallback(HomeAFragment fragment, AppCore base) {
        super(base);
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        fragment.getContentView().post(new ShowHomeRefreshingRunnable(this));
    }

    /**
     * homeData is set before bindHomeData runs, because bindHomeData reads it; a null result is
     * stored and then binds nothing.
     */
    @Override
    public void onSuccess(VmHomeA result) {
        super.onSuccess(result);
        fragment.homeData = result;
        fragment.getStatusView().showContent();
        fragment.refresher.setRefreshing(false);
        fragment.bindHomeData();
    }

    @Override
    public void onResponse(Response<VmHomeA> response) {
        super.onResponse(response);
        fragment.getStatusView().showRetry(new HomeRetryCallback(this));
        fragment.refresher.setRefreshing(false);
    }
}
