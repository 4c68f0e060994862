/*
 * Mirrors the list's scroll position into the activity's firstVisible and visibleCount fields and
 * keeps the path history's top position in step. It also triggers thumbnail loading once scrolling
 * stops.
 */
package com.nortatec.ziplorer;

import android.widget.AbsListView;

final class FileListScrollListener implements AbsListView.OnScrollListener {
	final FileListActivity activity;

	FileListScrollListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.activity.firstVisible = firstVisibleItem;
		this.activity.visibleCount = visibleItemCount;
		// Caps firstVisible at the total item count.
		if (this.activity.firstVisible > totalItemCount)
			this.activity.firstVisible = totalItemCount;

		// The history's top position is updated only when browseMode is not 0.
		if (this.activity.browseMode != 0) {
			this.activity.pathHistory.setTopPosition(this.activity.firstVisible);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Thumbnails load only on the idle state, so no loading runs while the list is moving.
		if (scrollState == SCROLL_STATE_IDLE) {
			this.activity.loadVisibleThumbnails();
		}
	}
}
