/*
 * Runnable that calls reloadDirectory on the FileListActivity when run, letting the reload be
 * queued.
 */
package com.nortatec.ziplorer;

final class FileListReloadRunnable
	implements Runnable {
	final FileListActivity activity;

	FileListReloadRunnable(FileListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.reloadDirectory();
	}
}
