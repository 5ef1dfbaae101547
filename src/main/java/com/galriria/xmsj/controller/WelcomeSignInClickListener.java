/*
 * Click listener for the welcome sign-in button; it moves WelcomeFragment to a new SignInFragment
 * with no preset phone and the back arrow shown.
 */
package com.galriria.xmsj.controller;

import android.view.View;

class WelcomeSignInClickListener implements View.OnClickListener {
    final WelcomeFragment fragment;

    WelcomeSignInClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.setNext(SignInFragment.newInstance());
    }
}
