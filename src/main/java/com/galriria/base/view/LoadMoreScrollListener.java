/*
 * Fires a load-more callback when scrolling stops or changes state with the last item in view, and
 * uses the list's loadingMore flag to hold off repeat calls.
 */
package com.galriria.base.view;

import android.support.v7.widget.LinearLayoutManager;

import com.galriria.base.ActionListener;

class LoadMoreScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener  {
	final ActionListener callback;
	final RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	
	
	LoadMoreScrollListener(RecyclerView recyclerView, ActionListener callback) {
		this.recyclerView = recyclerView;
		this.callback = callback;
		// The layout manager is captured once here, so the list must already have a
		// LinearLayoutManager when this listener is built.
		this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
	}
	
	@Override
	public void onScrollStateChanged(android.support.v7.widget.RecyclerView view, int state) {
		super.onScrollStateChanged(view, state);
		// Example: 10 children shown from position 40 of 50 items gives 10 + 40 >= 50, so the
		// callback fires.
		int visibleCount = layoutManager.getChildCount();
		int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
		int totalCount = layoutManager.getItemCount();
		
		// The loadingMore flag gates repeats: while it stays true, no further callbacks happen.
		if ((!recyclerView.loadingMore) && ((visibleCount + firstVisiblePosition) >= totalCount)) {
			recyclerView.loadingMore = true;
			callback.onAction();
		}
	}

	@Override
	public void onScrolled(android.support.v7.widget.RecyclerView view, int scrollX, int scrollY) {
		super.onScrolled(view, scrollX, scrollY);
		
	}
}
