/*
 * Scrolls pathScroll horizontally to an x offset equal to pathText's width, with y kept at 0, to
 * bring the end of the path text into view.
 */
package com.nortatec.ziplorer;

final class SearchListScrollRunnable implements Runnable {
	final SearchFileListActivity activity;
	
	SearchListScrollRunnable(SearchFileListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void run() {
		activity.pathScroll.scrollTo(activity.pathText.getWidth(), 0);
	}
}
