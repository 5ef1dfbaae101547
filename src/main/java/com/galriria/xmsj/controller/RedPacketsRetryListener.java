package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

/**
 * Reloads the current pageId without resetting it, so the same page is requested again.
 */
class RedPacketsRetryListener implements ActionListener {
    final RedPacketsIndexController controller;

    RedPacketsRetryListener(RedPacketsIndexController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction() {
        controller.loadRedPackets();
    }
}
