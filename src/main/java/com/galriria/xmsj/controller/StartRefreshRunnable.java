/*
 * When run, turns on the orders list's refresh indicator; OrderListCallback posts it for refresh
 * loads.
 */
package com.galriria.xmsj.controller;

class StartRefreshRunnable implements Runnable {

    final OrderListCallback owner;

    StartRefreshRunnable(OrderListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.recyclerView.setRefreshing(true);
    }
}
