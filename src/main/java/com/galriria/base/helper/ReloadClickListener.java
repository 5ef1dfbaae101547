/*
 * On click, returns the helper to loading, removes itself from the reload view so repeated taps
 * cannot rerun the callback, then runs the callback.
 */
package com.galriria.base.helper;

import android.view.View;

import com.galriria.base.ActionListener;

class ReloadClickListener implements View.OnClickListener {
    final LoadingStateHelper helper;
    final ActionListener callback;

    ReloadClickListener(LoadingStateHelper helper, ActionListener callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        helper.show();
        helper.reloadView.setOnClickListener(null);
        callback.onAction();
    }
}
