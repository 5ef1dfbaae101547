/*
 * Confirm action that starts the logout request; the LogoutCallback gets this listener so it can
 * reach the owning HomeCFragment.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;
import com.galriria.xmsj.remote.api.AccountApi;

class LogoutConfirmListener implements ActionListener {

    LogoutConfirmListener(HomeCFragment fragment){
        owner = fragment;
    }

    final HomeCFragment owner;

    @Override
    public void onAction() {
        AccountApi.logout(new LogoutCallback(this, owner.core));
    }
}
