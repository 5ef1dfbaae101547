/*
 * When run, turns on the services page's refresh spinner; ServicesLoadCallback posts it during
 * progress.
 */
package com.galriria.xmsj.controller;

class ShowRefreshingRunnable implements Runnable {

    final ServicesLoadCallback owner;

    ShowRefreshingRunnable(ServicesLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.refresher.setRefreshing(true);
    }
}
