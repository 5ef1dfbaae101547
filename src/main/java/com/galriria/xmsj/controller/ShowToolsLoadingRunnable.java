/*
 * Posted by HomeBDataCallback on progress to show the tool grid's refresh indicator; the call is
 * skipped while toolList is still null.
 */
package com.galriria.xmsj.controller;

final class ShowToolsLoadingRunnable implements Runnable {

    final HomeBDataCallback callback;

    ShowToolsLoadingRunnable(HomeBDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.owner.toolList != null) {
            callback.owner.toolList.setRefreshing(true);
        }
    }
}
