/*
 * Handles a tap on the services tab title by opening the shop index with true passed in, and
 * attaches a ServicesLoginResultCallback to act on its result.
 */
package com.galriria.xmsj.controller;

import android.view.View;

final class ServicesLoginClickListener implements View.OnClickListener {

    final PlatformServicesFragment fragment;

    ServicesLoginClickListener(PlatformServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setNext(ShopsIndexFragment.newInstance(true)
                .setResultListener(new ServicesLoginResultCallback(this)));
    }
}
