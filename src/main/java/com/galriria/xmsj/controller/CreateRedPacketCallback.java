package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

/**
 * Runs when the create confirmation is accepted. It calls hideKeyboard before sending the request.
 */
class CreateRedPacketCallback implements ActionListener {
    final RedPacketsNewController controller;

    CreateRedPacketCallback(RedPacketsNewController controller) {
        this.controller = controller;
    }

    @Override
    public void onAction() {
        controller.hideKeyboard();
        controller.submitRedPacket();
    }
}
