/*
 * Handles a click by closing the given WebPage's navigation tag through clear, whatever view was
 * clicked.
 */
package com.galriria.base.ui;

import android.view.View;

class WebFragmentClickListener implements View.OnClickListener {
    final WebPage webFragment;

    WebFragmentClickListener(WebPage webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onClick(View v) {
        webFragment.clear();
    }
}
