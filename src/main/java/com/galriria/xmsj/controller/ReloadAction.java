/*
 * Retry button action that reruns the business-people request through the callback it wraps.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class ReloadAction implements ActionListener {

    final BusinessPeopleCallback callback;

    ReloadAction(BusinessPeopleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAction() {
        callback.retry();
    }

}
