/*
 * Applies one page load of the red packet list to RedPacketsIndexController's list, recycler and
 * status view. The refresh flag, fixed when loadRedPackets builds the callback, chooses between
 * replacing the list under the pull spinner and appending under a loading status. A response
 * passed to onResponse stops the spinner and offers a retry.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.base.CommonUtils;
import com.galriria.base.cache.Response;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmRedPackets;

class RedPacketsLoadCallback extends RemoteCallback<VmRedPackets> {
    final RedPacketsIndexController controller;
    final boolean refresh;

    RedPacketsLoadCallback(RedPacketsIndexController controller, AppCore base, boolean refresh) {
        super(base);
        this.controller = controller;
        this.refresh = refresh;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        if (refresh) {
            // The list is emptied as soon as a refresh starts, so the rows vanish while it runs;
            // the spinner is switched on through RefreshRunnable posted to the content view.
            controller.redPackets.clear();
            controller.recyclerView.getAdapter().notifyDataSetChanged();
            controller.getContentView().post(new RefreshRunnable(this));
        } else {
            controller.getStatusView().showLoading();
        }
    }

    @Override
    public void onSuccess(VmRedPackets result) {
        super.onSuccess(result);
        if (refresh) {
            controller.redPackets.clear();
            controller.recyclerView.setRefreshing(false);
        } else {
            controller.getStatusView().dismiss();
        }
        controller.recyclerView.setLoadingMore(false);

        // An empty or missing page leaves pageId unchanged and adds nothing, but the adapter is
        // still notified.
        if (result != null && CommonUtils.isNotEmpty(result.bonusList)) {
            controller.pageId = result.pageid;
            controller.redPackets.addAll(result.bonusList);
        }

        controller.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onResponse(Response<VmRedPackets> response) {
        super.onResponse(response);
        controller.recyclerView.setRefreshing(false);
        controller.getStatusView().showRetry(new RedPacketsRetryCallback(this));
    }
}
