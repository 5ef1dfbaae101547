package com.galriria.base.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Previews the rating while a star is pressed, without storing it or notifying.
 */
class StarTouchListener implements View.OnTouchListener {
	final RateView rateView;
	
	StarTouchListener(RateView rateView) {
		this.rateView = rateView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.isPressed() && event.getAction() != MotionEvent.ACTION_CANCEL) {
			int value = (Integer) v.getTag();
			rateView.updateStars(value);
		} else {
			// Not pressed, or the touch was cancelled: redraw the committed value, undoing any preview.
			rateView.updateStars(rateView.value);
		}
		// Returns false so the click still reaches StarClickListener, which commits the value.
		return false;
	}
}
