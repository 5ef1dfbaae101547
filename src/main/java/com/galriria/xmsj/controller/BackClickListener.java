/*
 * Handles taps on the verify page's back view by calling clear on the RedPacketsVerifyController
 * that owns it.
 */
package com.galriria.xmsj.controller;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final RedPacketsVerifyController controller;

    BackClickListener(RedPacketsVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.clear();
    }
}
