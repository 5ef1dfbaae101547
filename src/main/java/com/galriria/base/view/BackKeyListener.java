/*
 * Handles back-key events for an overlay: each back event is consumed, and the overlay is
 * dismissed only when its dismissOnTouchOutside flag is set.
 */
package com.galriria.base.view;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final OverlayFragment dialog;
	
	BackKeyListener(OverlayFragment dialog) {
		this.dialog = dialog;
	}

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean consume = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (dialog.dismissOnTouchOutside) {
				dialog.dismissOverlay();
			}
			consume = true;
		}
		return consume;
    }
}
