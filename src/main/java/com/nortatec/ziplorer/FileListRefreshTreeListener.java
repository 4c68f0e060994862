package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class FileListRefreshTreeListener
	implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	FileListRefreshTreeListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The clipboard is cleared before the list update, so the update sees it empty.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.clipboard.clear();
		activity.broadcastMediaMounted();
	}
}
