/*
 * Handles the title bar's up button: any click closes the fragment's own navigation tag through
 * clear.
 */
package com.galriria.base.ui;

import android.view.View;

class BaseFragmentClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    BaseFragmentClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.clear();
    }
}
