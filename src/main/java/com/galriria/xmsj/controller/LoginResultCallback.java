/*
 * Acts on the shop index result for the home tab. When isOpen is true it opens the Main activity
 * and then finishes the current one; any other result leaves the page as it is.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ui.NavigableFragment;

final class LoginResultCallback implements NavigableFragment.ResultListener {

    final LoginRequiredClickListener clickListener;

    LoginResultCallback(LoginRequiredClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(NavigableFragment.NavResult result) {
        if (result.isOpen()) {
            clickListener.homeFragment.getHostActivity().open(Main.class);
            clickListener.homeFragment.finishActivity();
        }
    }
}
