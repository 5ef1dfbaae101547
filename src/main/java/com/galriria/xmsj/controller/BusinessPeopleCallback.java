/*
 * Drives the business-people screen from the city-list request. Progress shows the loading view,
 * and success appends the returned cities to the fragment's shared list and refreshes the adapter.
 * A response puts up a retry button that reruns this same request.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmBusinessPeopleIndex;

class BusinessPeopleCallback extends RemoteCallback<VmBusinessPeopleIndex> {

    final BusinessPeopleFragment fragment;

    BusinessPeopleCallback(BusinessPeopleFragment fragment, AppCore base) {
        super(base);
        this.fragment = fragment;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);

        fragment.getStatusView().showLoading();
    }

    @Override
    public void onSuccess(VmBusinessPeopleIndex result) {
        super.onSuccess(result);

        fragment.statusView.hideLoading();
        fragment.cities.addAll(result.city_list);
        fragment.list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResponse(Response<VmBusinessPeopleIndex> response) {
        super.onResponse(response);

        // ReloadAction keeps this callback, so a retry reuses it.
        fragment.statusView.showRetry(new ReloadAction(this));
    }

}
