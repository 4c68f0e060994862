/*
 * Scrolls pathScrollView horizontally to an x offset equal to pathTitleView's width, with y kept
 * at 0, to bring the end of the path title into view.
 */
package com.nortatec.ziplorer;

final class FolderTitleScrollRunnable implements Runnable {
	final SetFolderListActivity activity;
	
	FolderTitleScrollRunnable(SetFolderListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void run() {
		activity.pathScrollView.scrollTo(activity.pathTitleView.getWidth(), 0);
	}
}
