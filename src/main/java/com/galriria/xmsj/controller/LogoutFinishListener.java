package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class LogoutFinishListener implements ActionListener {

    LogoutFinishListener(LogoutCallback callback){
        owner = callback;
    }

    final LogoutCallback owner;

    @Override
    public void onAction() {
        // Sends the same logout request again.
        owner.retry();
    }
}
