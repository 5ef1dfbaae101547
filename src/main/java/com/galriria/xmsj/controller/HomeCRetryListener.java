/*
 * Error-view action tied to one HomeCDataCallback; it reaches the fragment through that callback
 * to close the status view after a retry.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class HomeCRetryListener implements ActionListener {

    HomeCRetryListener(HomeCDataCallback holder){
        owner = holder;
    }

    final HomeCDataCallback owner;

    @Override
    public void onAction() {
        // Retries the home request first, then hides the error view.
        owner.retry();
        owner.fragment.getStatusView().dismiss();
    }
}
