/*
 * Scrolls homeScrollView horizontally to an x offset equal to homeTitleView's width, with y kept
 * at 0, to bring the end of the title into view.
 */
package com.nortatec.ziplorer;

final class FolderPathScrollRunnable implements Runnable {
	final SetFolderListActivity activity;
	
	FolderPathScrollRunnable(SetFolderListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void run() {
		activity.homeScrollView.scrollTo(activity.homeTitleView.getWidth(), 0);
	}
}
