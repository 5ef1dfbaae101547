/*
 * Receives the HomeApi.fetchToolConfig result for HomeBFragment and writes straight into its tools
 * list and grid; that list is the one the adapter shows.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmHomeB;

final class HomeBDataCallback extends RemoteCallback<VmHomeB> {

    final HomeBFragment owner;

    HomeBDataCallback(HomeBFragment owner, AppCore base) {
        super(base);
        this.owner = owner;
    }

    /**
     * Posted through the content view, so the refresh indicator is turned on from that view's
     * message queue rather than inside this call.
     */
    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        owner.getContentView().post(new ShowToolsLoadingRunnable(this));
    }

    /**
     * The list is cleared first, so a null result or a null mytool leaves an empty grid.
     */
    @Override
    public void onSuccess(VmHomeB result) {
        super.onSuccess(result);
        owner.tools.clear();
        owner.getStatusView().showContent();
        owner.toolList.setRefreshing(false);
        if (result != null && result.mytool != null) {
            owner.tools.addAll(result.mytool);
            // fill the last grid row with empty cells
            while (owner.tools.size() % HomeBFragment.SPAN_COUNT != 0) {
                // With SPAN_COUNT 4 and 6 tools, two nulls are added for 8 cells; ToolViewHolder
                // shows nulls as unclickable blanks.
                owner.tools.add(null);
            }
        }
        owner.toolList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows a retry view whose action reruns this same callback, and stops the refresh indicator.
     */
    @Override
    public void onResponse(Response<VmHomeB> response) {
        super.onResponse(response);
        owner.getStatusView().showRetry(new ToolsRetryCallback(this));
        owner.toolList.setRefreshing(false);
    }
}
