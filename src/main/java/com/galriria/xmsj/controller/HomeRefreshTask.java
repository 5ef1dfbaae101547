package com.galriria.xmsj.controller;

/**
 * Turns the fragment's refresh spinner on when it runs from the view's queue.
 */
class HomeRefreshTask implements Runnable {

    HomeRefreshTask(HomeDataCallback2 callback){
        owner = callback;
    }

    final HomeDataCallback2 owner;
    @Override
    public void run() {
        owner.fragment.refresher.setRefreshing(true);
    }
}
