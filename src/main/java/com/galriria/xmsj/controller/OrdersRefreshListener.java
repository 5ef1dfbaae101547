/*
 * Pull-to-refresh handler that calls the fragment's onBindListeners, which resets page to
 * PAGE_FIRST and loads the orders again.
 */
package com.galriria.xmsj.controller;

import android.support.v4.widget.SwipeRefreshLayout;

class OrdersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    OrdersRefreshListener(OrdersFragment fragment){
        owner = fragment;
    }

    final OrdersFragment owner;

    @Override
    public void onRefresh() {
        owner.onBindListeners();
    }

}
