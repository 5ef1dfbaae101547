/*
 * Posted by HomeDataCallback on progress to turn the home tab's refresher on from the view's
 * message queue.
 */
package com.galriria.xmsj.controller;

final class ShowHomeRefreshingRunnable implements Runnable {

    final HomeDataCallback callback;

    ShowHomeRefreshingRunnable(HomeDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.refresher.setRefreshing(true);
    }
}
