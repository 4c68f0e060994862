package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class DeleteHiddenConfirmListener
implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	DeleteHiddenConfirmListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs the same confirmation path as DeleteConfirmListener, with no dialog id check.
	 */
	public final void onClick(DialogInterface originalDialog, int whichButton) {
		activity.startDeleteTask();
	}
}
