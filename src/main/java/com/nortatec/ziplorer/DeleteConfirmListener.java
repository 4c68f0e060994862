package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class DeleteConfirmListener
	implements DialogInterface.OnClickListener {
	final FileListActivity activity;
	private final int requestCode;

	DeleteConfirmListener(FileListActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	/**
	 * Request code 205 closes the dialog without calling startDeleteTask.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		if (requestCode != 205) {
			activity.startDeleteTask();
		}
	}
}
