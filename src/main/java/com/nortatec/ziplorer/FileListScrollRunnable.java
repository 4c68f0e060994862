package com.nortatec.ziplorer;

final class FileListScrollRunnable
	implements Runnable {
	final FileListActivity activity;

	FileListScrollRunnable(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scrolling to the full title width keeps the end of a long path in view.
	 */
	public final void run() {
		activity.pathScroll.scrollTo(activity.pathText.getWidth(),
		0);
	}
}
