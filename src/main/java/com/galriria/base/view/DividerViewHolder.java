/*
 * View holder for a divider row whose look comes entirely from its layout; onInit and bind do
 * nothing, so the position is ignored.
 */
package com.galriria.base.view;

import android.view.ViewGroup;

class DividerViewHolder extends RecyclerView.ViewHolder {
	final DividerViewHolderFactory factory;
	
	DividerViewHolder(DividerViewHolderFactory factory, ViewGroup parent, int layoutId) {
		super(parent, layoutId);
		this.factory = factory;
	}

	@Override
	public void onInit() {
	}

	@Override
	public void bind(int position) {
	}
}
