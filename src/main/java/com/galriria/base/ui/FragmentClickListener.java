/*
 * Handles clicks on a fragment's root view and hides the host activity's soft keyboard on each
 * click.
 */
package com.galriria.base.ui;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    final BaseFragment fragment;
    FragmentClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();
    }
}
