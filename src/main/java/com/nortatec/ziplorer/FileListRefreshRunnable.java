/*
 * Runnable that calls FileListActivity.notifyAdapterChanged when run, so the call can be queued.
 */
package com.nortatec.ziplorer;

final class FileListRefreshRunnable
implements Runnable {
	final FileListActivity activity;

	FileListRefreshRunnable(FileListActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.notifyAdapterChanged();
	}
}
