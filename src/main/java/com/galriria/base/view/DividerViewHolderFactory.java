/*
 * Creates divider holders from the divider layout for every view type; viewType is ignored and
 * each holder keeps a reference back to this factory.
 */
package com.galriria.base.view;

import android.view.ViewGroup;

import com.galriria.base.R;

class DividerViewHolderFactory implements RecyclerView.ViewHolderFactory {
	final RecyclerView.DividerAdapter callback;
	
	DividerViewHolderFactory(RecyclerView.DividerAdapter callback) {
		this.callback = callback;
	}

	@Override
	public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
		return new DividerViewHolder(this, parent, R.layout.xlxl__divider);
	}
}
