/*
 * Posted by PlatformServicesCallback on progress to turn the services tab's refresher on from the
 * view's message queue.
 */
package com.galriria.xmsj.controller;

final class ShowServicesRefreshingRunnable implements Runnable {

    final PlatformServicesCallback callback;

    ShowServicesRefreshingRunnable(PlatformServicesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.refresher.setRefreshing(true);
    }
}
