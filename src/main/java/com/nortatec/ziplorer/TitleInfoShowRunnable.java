package com.nortatec.ziplorer;

final class TitleInfoShowRunnable
	implements Runnable {
	final FileListActivity activity;

	TitleInfoShowRunnable(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the title info telling the user that thumbnails are being created.
	 */
	public final void run() {
		String msg = activity.getString(R.string.toast_creating_thumbnails);
		activity.showTitleInfo(msg);
	}
}
