/*
 * Click handler for sheet items: the clicked view's Integer tag is passed as the action id when a
 * listener exists, then the sheet always dismisses.
 */
package com.galriria.base.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final OverlayFragment.SheetOverlayFragment dialog;
	
	ItemClickListener(OverlayFragment.SheetOverlayFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if (dialog.actionListener != null && tag != null) {
			int id = (Integer) tag;
			dialog.actionListener.onAction(id);
		}
		dialog.dismissOverlay();
	}
}
