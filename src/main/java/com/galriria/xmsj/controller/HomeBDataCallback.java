package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmHomeB;

/**
 * Load callback for HomeBFragment. It refills the shared tools list.
 */
final class HomeBDataCallback extends RemoteCallback<VmHomeB> {

    final HomeBFragment owner3;

    HomeBDataCallback(HomeBFragment owner3, AppCore base) {
        super(base);
        this.owner3 = owner3;
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        owner3.getContentView().post(new ShowToolsLoadingRunnable(this));
    }

    @Override
    public void onSuccess(VmHomeB result) {
        super.onSuccess(result);
        // Cleared before the null check, so a null result or null mytool leaves the grid empty.
        owner3.tools.clear();
        owner3.getStatusView().showContent();
        owner3.toolList.setRefreshing(false);
        if (result != null && result.mytool != null) {
            owner3.tools.addAll(result.mytool);
            // fill the last grid row with empty cells
            while (owner3.tools.size() % 4 != 0) {
                owner3.tools.add(null);
            }
        }
        // Notifies the adapter even when the list was only cleared.
        owner3.toolList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResponse(Response<VmHomeB> response) {
        super.onResponse(response);
        // Retry reuses this callback.
        owner3.getStatusView().showRetry(new ToolsRetryCallback(this));
        owner3.toolList.setRefreshing(false);
    }
}
