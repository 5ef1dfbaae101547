/*
 * Click handler that starts logout by calling requestLogout on the platform services fragment; the
 * clicked view is not used.
 */
package com.galriria.xmsj.controller;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {

    final PlatformServicesIndexFragment owner;

    LogoutClickListener(PlatformServicesIndexFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.requestLogout();
    }
}
