package com.nortatec.ziplorer;

final class TitleInfoHideRunnable
	implements Runnable {
	final FileListActivity activity;

	TitleInfoHideRunnable(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Lets hiding the title info be posted to the UI thread.
	 */
	public final void run() {
		activity.hideTitleInfo();
	}
}
