package com.nortatec.ziplorer;

import android.widget.AbsListView;

/**
 * Mirrors list scroll position into the activity and reports idle scrolling.
 */
final class FileListScrollListener implements AbsListView.OnScrollListener {
	final FileListActivity activity;

	FileListScrollListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.activity.firstVisibleItem = firstVisibleItem;
		this.activity.visibleItemCount = visibleItemCount;
		// Caps firstVisibleItem at the total item count.
		if (this.activity.firstVisibleItem > totalItemCount)
			this.activity.firstVisibleItem = totalItemCount;

		// The scroll tracker is updated only when scrollMode is not 0.
		if (this.activity.scrollMode != 0) {
			this.activity.scrollTracker.setFirstVisible(this.activity.firstVisibleItem);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			this.activity.onScrollIdle();
		}
	}
}
