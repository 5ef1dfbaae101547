/*
 * A click listener that removes its overlay fragment; it is used for taps on the overlay
 * background.
 */
package com.galriria.base.view;

import android.view.View;

class OverlayDismissListener implements View.OnClickListener {
  final OverlayFragment overlay;
  OverlayDismissListener(OverlayFragment overlay) {
    this.overlay = overlay;
  }

  @Override
  public void onClick(View v) {
    overlay.dismissOverlay();
  }
}
