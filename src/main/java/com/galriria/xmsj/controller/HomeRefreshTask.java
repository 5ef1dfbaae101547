/*
 * Runnable that turns on the refresh indicator of the fragment reached through the given
 * HomeCDataCallback.
 */
package com.galriria.xmsj.controller;

class HomeRefreshTask implements Runnable {

    HomeRefreshTask(HomeCDataCallback callback){
        owner = callback;
    }

    final HomeCDataCallback owner;
    @Override
    public void run() {
        owner.fragment.refresher.setRefreshing(true);
    }
}
