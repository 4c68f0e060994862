/*
 * Confirm handler built with the id of its dialog; a click starts the activity's delete task for
 * every id except 205.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class DeleteConfirmListener
	implements DialogInterface.OnClickListener {
	final FileListActivity activity;
	private final int dialogId;

	DeleteConfirmListener(FileListActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	/**
	 * Dialog 205 closes without calling startDeleteTask.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (dialogId != 205) {
			activity.startDeleteTask();
		}
	}
}
