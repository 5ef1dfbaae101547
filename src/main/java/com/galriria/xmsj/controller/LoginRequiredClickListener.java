/*
 * Handles a tap on the home tab title by opening the shop index with true passed in, and attaches
 * a LoginResultCallback to act on its result.
 */
package com.galriria.xmsj.controller;

import android.view.View;

final class LoginRequiredClickListener implements View.OnClickListener {

    final HomeAFragment homeFragment;

    LoginRequiredClickListener(HomeAFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View v) {
        homeFragment.setNext(ShopsIndexFragment.newInstance(true)
                .setResultListener(new LoginResultCallback(this)));
    }
}
