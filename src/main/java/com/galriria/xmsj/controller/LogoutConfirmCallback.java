/*
 * Runs when the user confirms logout and sends the logout call, passing itself so the result
 * callback can reach the fragment through owner.owner.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;
import com.galriria.xmsj.remote.api.AccountApi;

class LogoutConfirmCallback implements ActionListener {

    final PlatformServicesIndexFragment owner;

    LogoutConfirmCallback(PlatformServicesIndexFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        AccountApi.logout(new LogoutExecuteCallback(this, owner.base));
    }
}
