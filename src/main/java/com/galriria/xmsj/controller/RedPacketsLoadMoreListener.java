/*
 * Holds the RedPacketsIndexController and forwards every end-of-list trigger to loadRedPackets.
 * The controller's own state decides which page is fetched.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

/**
 * Loads the page in pageId, the next one the server named, when the list is scrolled to its end.
 */
class RedPacketsLoadMoreListener implements ActionListener {
    final RedPacketsIndexController controller;

    RedPacketsLoadMoreListener(RedPacketsIndexController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction() {
        controller.loadRedPackets();
    }
}
