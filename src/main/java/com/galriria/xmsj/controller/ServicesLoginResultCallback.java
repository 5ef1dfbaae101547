/*
 * Acts on the shop index result for the services tab. When isOpen is true it opens the Main
 * activity and then finishes the current one; other results change nothing.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.ui.NavigableFragment;

final class ServicesLoginResultCallback implements NavigableFragment.ResultListener {

    final ServicesLoginClickListener clickListener;

    ServicesLoginResultCallback(ServicesLoginClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(NavigableFragment.NavResult result) {
        if (result.isOpen()) {
            clickListener.fragment.getHostActivity().open(Main.class);
            clickListener.fragment.finishActivity();
        }
    }
}
