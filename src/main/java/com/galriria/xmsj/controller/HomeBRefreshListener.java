/*
 * Forwards a swipe on the tool grid to HomeBFragment.onBindListeners, which starts a new tool
 * fetch.
 */
package com.galriria.xmsj.controller;

import android.support.v4.widget.SwipeRefreshLayout;

final class HomeBRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final HomeBFragment owner;

    HomeBRefreshListener(HomeBFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.onBindListeners();
    }
}
