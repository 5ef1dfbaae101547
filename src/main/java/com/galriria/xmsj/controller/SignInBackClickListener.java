/*
 * Click listener built with a SignInFragment. It takes the object returned by setSuccessResult and
 * calls clear on it, ignoring which view was clicked.
 */
package com.galriria.xmsj.controller;

import android.view.View;

/**
 * Title-bar back arrow. It clears the success result, as the back key does.
 */
class SignInBackClickListener implements View.OnClickListener {
    final SignInFragment fragment;

    SignInBackClickListener(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.setSuccessResult().clear();
    }
}
