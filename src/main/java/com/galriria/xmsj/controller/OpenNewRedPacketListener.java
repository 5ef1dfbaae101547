/*
 * Title bar action of the red packet list: each tap calls setNext with a freshly built
 * RedPacketsNewController, so no earlier form values carry over.
 */
package com.galriria.xmsj.controller;

import android.view.View;

class OpenNewRedPacketListener implements View.OnClickListener {
    final RedPacketsIndexController controller;

    OpenNewRedPacketListener(RedPacketsIndexController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.setNext(RedPacketsNewController.newInstance());
    }
}
