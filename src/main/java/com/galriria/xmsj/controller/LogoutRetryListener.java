/*
 * Error-view action bound to one LogoutCallback. Pressing it only calls retry and leaves the
 * status view alone.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class LogoutRetryListener implements ActionListener {

    LogoutRetryListener(LogoutCallback callback){
        owner = callback;
    }

    final LogoutCallback owner;

    @Override
    public void onAction() {
        // Sends the same logout request again.
        owner.retry();
    }
}
