/*
 * Retry action for the status view's error state: it reruns the services request through the load
 * callback, then hides the status view's loading indicator.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class ServicesRefreshCallback implements ActionListener {

    final ServicesLoadCallback owner;

    ServicesRefreshCallback(ServicesLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.retry();

        owner.owner.getStatusView()
                .hideLoading();
    }
}
