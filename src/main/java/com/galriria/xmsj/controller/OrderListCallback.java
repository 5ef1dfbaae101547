/*
 * Loads one page of orders into the orders fragment. The refresh flag chooses between a
 * pull-to-refresh that replaces the list and a plain or load-more request that appends to it, and
 * it also picks which indicators are started and stopped.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.AppCore;
import com.galriria.xmsj.remote.RemoteCallback;
import com.galriria.xmsj.remote.model.VmOrders;

class OrderListCallback extends RemoteCallback<VmOrders> {
    final boolean refresh;

    final OrdersFragment owner;

    OrderListCallback(OrdersFragment owner, AppCore base, boolean refresh) {
        super(base);

        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void onProgress(int attempt) {
        super.onProgress(attempt);
        if (refresh) {
            // Posted through the content view's message queue, so the indicator is switched on
            // from the UI thread after the current work.
            owner.getContentView().post(new StartRefreshRunnable(this));
        } else {
            owner.getStatusView().showLoading();
        }
    }

    @Override
    public void onSuccess(VmOrders result) {
        super.onSuccess(result);

        // The page id is stored on the fragment. With refresh the list is emptied first, and a
        // null order_list adds nothing.
        owner.page = result.pageid;
        if (refresh)
            owner.orders.clear();
        if (result.order_list != null)
            owner.orders.addAll(result.order_list);
        owner.recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttempt(int attempt) {
        super.onAttempt(attempt);

        if (refresh) {
            owner.recyclerView.setRefreshing(false);
        } else {
            owner.getStatusView().hideLoading();
            owner.recyclerView.setLoadingMore(false);
        }
    }
}
