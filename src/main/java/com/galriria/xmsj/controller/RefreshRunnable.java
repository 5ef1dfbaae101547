/*
 * When run, turns on the list's pull-to-refresh spinner; RedPacketsLoadCallback.onProgress posts
 * it to the content view.
 */
package com.galriria.xmsj.controller;

class RefreshRunnable implements Runnable {
    final RedPacketsLoadCallback task;

    RefreshRunnable(RedPacketsLoadCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.controller.recyclerView.setRefreshing(true);
    }
}
