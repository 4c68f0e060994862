package com.nortatec.ziplorer;

final class FileListThumbnailToastRunnable
	implements Runnable {
	final FileListActivity activity;

	FileListThumbnailToastRunnable(FileListActivity activity) {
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
