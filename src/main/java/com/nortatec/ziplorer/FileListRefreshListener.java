package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class FileListRefreshListener
implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	FileListRefreshListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any button starts the paste task.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.startPasteTask();
	}
}
