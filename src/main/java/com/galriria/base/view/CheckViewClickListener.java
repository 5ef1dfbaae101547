/*
 * A click listener that flips the check view's selected state, then forwards the click to an
 * optional delegate; with a null delegate it only toggles.
 */
package com.galriria.base.view;

import android.view.View;

class CheckViewClickListener implements View.OnClickListener {

  final CheckView checkView;
  final View.OnClickListener delegate;

  CheckViewClickListener(CheckView checkView, View.OnClickListener delegate) {
    this.checkView = checkView;
    this.delegate = delegate;
  }

  @Override
  public void onClick(View v) {
    checkView.setSelected(!checkView.isSelected());
    if (this.delegate != null) {
      this.delegate.onClick(v);
    }
  }
}
