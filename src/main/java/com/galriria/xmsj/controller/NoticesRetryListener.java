/*
 * Error-view action bound to one NoticesCallback. Pressing it only calls retry and leaves the
 * status view alone.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class NoticesRetryListener implements ActionListener {

    NoticesRetryListener(NoticesCallback callback){
        owner = callback;
    }

    final NoticesCallback owner;

    @Override
    public void onAction() {
        // Sends the notices request again.
        owner.retry();
    }
}
