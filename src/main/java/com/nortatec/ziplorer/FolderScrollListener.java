/*
 * Tracks the list's scroll position. On every scroll it stores the first visible row in
 * selectedIndex, capped at totalItemCount, and also sets it as the top position of pathStack.
 * Scroll-state changes are ignored.
 */
package com.nortatec.ziplorer;

import android.widget.AbsListView;

final class FolderScrollListener implements AbsListView.OnScrollListener {
	final SetFolderListActivity activity;
	
	FolderScrollListener(SetFolderListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.selectedIndex = firstVisibleItem;
		if (activity.selectedIndex > totalItemCount) activity.selectedIndex = totalItemCount;
		activity.pathStack.setTopPosition(activity.selectedIndex);
	}
	
	@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
