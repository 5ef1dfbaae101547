/*
 * Base page that logs an "in" or "out" debug line with its navigation tag whenever it is shown or
 * hidden.
 */
package com.galriria.xmsj.controller;

import com.galriria.base.helper.Logger;
import com.galriria.base.ui.BaseFragment;

public abstract class TrackedPage extends BaseFragment {

    @Override
    public void onShow() {
        super.onShow();
        Logger.d("pageio", getNavTag(), "in");
    }

    @Override
    public void onHide() {
        super.onHide();
        Logger.d("pageio", getNavTag(), "out");
    }

}
