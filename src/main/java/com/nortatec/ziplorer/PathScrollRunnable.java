/*
 * Scrolls the path bar horizontally by the path text's width, bringing its right end into view.
 */
package com.nortatec.ziplorer;

final class PathScrollRunnable
	implements Runnable {
	final FileListActivity activity;

	PathScrollRunnable(FileListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.pathScroll.scrollTo(activity.pathText.getWidth(),
		0);
	}
}
