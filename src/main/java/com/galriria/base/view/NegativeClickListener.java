/*
 * Negative-button handler for an alert overlay: runs the negative listener if one is set, then
 * dismisses the overlay in every case.
 */
package com.galriria.base.view;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	final OverlayFragment.AlertOverlayFragment dialog;
	
	NegativeClickListener(OverlayFragment.AlertOverlayFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.negativeListener != null) {
			dialog.negativeListener.onAction();
		}
		dialog.dismissOverlay();
	}
}
