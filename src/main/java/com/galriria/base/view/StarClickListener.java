/*
 * Commits a star tap: the star's tag, its 1-based position, becomes the rating via setValue.
 */
package com.galriria.base.view;

import android.view.View;

class StarClickListener implements View.OnClickListener {
	final RateView rateView;
	
	StarClickListener(RateView rateView) {
		this.rateView = rateView;
	}
	
	@Override
	public void onClick(View v) {
		int value = (Integer) v.getTag();
		rateView.setValue(value);
	}
}
