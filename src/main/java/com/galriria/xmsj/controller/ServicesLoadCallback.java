/*
 * Loads the platform services index. Progress shows the refresh spinner, and success replaces the
 * list and stores the model as owner.index. A failed response stops the spinner and shows an error
 * view whose retry reruns this request.
 */
package com.galriria.xmsj.controller;

import android.widget.TextView;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmPlatformServicesIndex;

/**
 * Fills the services list, the join button and the notice title from the platform services index.
 * The refresh runnable and the retry action reach the fragment through owner.
 */
class ServicesLoadCallback extends RemoteCallback<VmPlatformServicesIndex> {

    final PlatformServicesIndexFragment owner;

    ServicesLoadCallback(PlatformServicesIndexFragment owner, AppCore base) {
        super(base);

        this.owner = owner;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        // Deferred with post to the content view's queue, so setRefreshing runs on the UI thread
        // after the current work.
        owner.getContentView().post(new ShowRefreshingRunnable(this));
    }

    @Override
    public void onSuccess(VmPlatformServicesIndex result) {
        super.onSuccess(result);

        // The list is cleared before it is filled, so each load replaces it, and a null serve_list
        // leaves it empty.
        owner.services.clear();
        if (result.serve_list != null)
            owner.services.addAll(result.serve_list);
        // Only the applied case changes the button; otherwise the button keeps its current text.
        if (result.isApplied()) {
            owner.joinButton.setText(R.string.platform_services_index_in_review);
            owner.joinButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.platform_services_index_view, 0, 0, 0);
        }
        owner.index = result;

        owner.servicesList.getAdapter().notifyDataSetChanged();
        // The spinner started in onProgress is stopped here on success, and in onResponse on
        // failure.
        owner.refresher.setRefreshing(false);

        if (result!=null && result.notice!=null){
            ((TextView)owner.noticeHeader.findViewById(R.id.notice_title)).setText(result.notice.title);
        }

    }

    @Override
    public void onResponse(Response<VmPlatformServicesIndex> response) {
        super.onResponse(response);

        owner.refresher.setRefreshing(false);

        owner.getStatusView()
                .showError(new ServicesRefreshCallback(this));
    }
}
