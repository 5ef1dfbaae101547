package com.galriria.base.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.bx;

import com.galriria.base.ActionListener;

/**
 * Calls callback once the summed positions reach the total count.
 */
class LoadMoreScrollListener extends bx.l  {
	final ActionListener callback;
	final RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	
	
	LoadMoreScrollListener(RecyclerView recyclerView, ActionListener callback) {
		this.recyclerView = recyclerView;
		this.callback = callback;
		this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
	}
	
	@Override
	public void a(bx view, int state) {
		super.a(view, state);
		int firstView = layoutManager.D();
		int visibleCount = layoutManager.q();
		int totalCount = layoutManager.R();
		
		// The enabled flag gates repeats: while it stays true, no further callbacks happen.
		if ((!recyclerView.enabled) && ((firstView + visibleCount) >= totalCount)) {
			recyclerView.enabled = true;
			callback.onAction();
		}
	}

	@Override
	public void a(bx view, int scrollX, int scrollY) {
		super.a(view, scrollX, scrollY);
		
	}
}
