package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class FileListRetryListener
implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	FileListRetryListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs the same confirmation path as FileListConfirmListener, with no request code check.
	 */
	public final void onClick(DialogInterface originalDialog, int whichButton) {
		activity.onDialogConfirmed();
	}
}
