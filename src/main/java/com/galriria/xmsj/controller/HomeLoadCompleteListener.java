package com.galriria.xmsj.controller;

import com.galriria.base.ActionListener;

class HomeLoadCompleteListener implements ActionListener {

    HomeLoadCompleteListener(HomeDataCallback2 holder){
        owner = holder;
    }

    final HomeDataCallback2 owner;

    @Override
    public void onAction() {
        // Retries the home request first, then hides the error view.
        owner.retry();
        owner.fragment.getStatusView().dismiss();
    }
}
