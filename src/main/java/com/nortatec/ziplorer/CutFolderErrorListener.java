package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class CutFolderErrorListener
	implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	CutFolderErrorListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The clipboard is cleared before the list update, so the update sees it empty.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.clipboard.clear();
		activity.reloadDirectory();
	}
}
