/*
 * Receives the SysconfApi.fetchPlatformServices result for PlatformServicesFragment and writes
 * into its services list, recycler view, refresher, notice header and status view. Progress posts
 * a runnable that turns the refresher on, and a result refills the list. The other response path
 * shows a retry view bound to this callback.
 */
package com.galriria.xmsj.controller;

import android.widget.TextView;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.R;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmPlatformServicesIndex;

final class PlatformServicesCallback extends RemoteCallback<VmPlatformServicesIndex> {

    final PlatformServicesFragment owner;

    PlatformServicesCallback(PlatformServicesFragment owner, AppCore base) {
        super(base);
        this.owner = owner;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        owner.getContentView().post(new ShowServicesRefreshingRunnable(this));
    }

    /**
     * Expects a non-null result with a non-null serve_list. The notice title is updated only when
     * a notice is present; otherwise the header keeps its previous text.
     */
    @Override
    public void onSuccess(VmPlatformServicesIndex result) {
        super.onSuccess(result);
        // Clears and refills the list the adapter already holds, then notifies it.
        owner.services.clear();
        owner.services.addAll(result.serve_list);
        owner.recyclerView.getAdapter().notifyDataSetChanged();
        owner.getStatusView().showContent();
        owner.refresher.setRefreshing(false);
        if (result.notice != null) {
            TextView noticeText = (TextView)owner.noticeHeader.findViewById(R.id.notice_title);
            noticeText.setText(result.notice.title);
        }
    }


    /**
     * The refresher is stopped before the retry view is shown, and the retry action calls retry on
     * this same callback.
     */
    @Override
    public void onResponse(Response<VmPlatformServicesIndex> response) {
        super.onResponse(response);
        owner.refresher.setRefreshing(false);
        owner.getStatusView().showRetry(new ServicesRetryCallback(this));
    }
}
