/*
 * Positive-button handler for an alert overlay: runs the positive listener if one is set, then
 * dismisses the overlay in every case.
 */
package com.galriria.base.view;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	final OverlayFragment.AlertOverlayFragment dialog;
	
	PositiveClickListener(OverlayFragment.AlertOverlayFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if (dialog.positiveListener != null) {
			dialog.positiveListener.onAction();
		}
		dialog.dismissOverlay();
	}
}
