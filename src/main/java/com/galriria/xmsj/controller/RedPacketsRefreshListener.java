/*
 * Forwards a swipe-to-refresh gesture to the list controller's onBindListeners, which resets
 * pageId to the first page and loads again.
 */
package com.galriria.xmsj.controller;

import android.support.v4.widget.SwipeRefreshLayout;

class RedPacketsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RedPacketsIndexController controller;

    RedPacketsRefreshListener(RedPacketsIndexController controller) {
        this.controller = controller;
    }

    @Override
    public void onRefresh() {
        controller.onBindListeners();
    }
}
