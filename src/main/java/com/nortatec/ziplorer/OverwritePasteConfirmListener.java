/*
 * Button handler for accepting a paste overwrite; it ignores which button was pressed and calls
 * the activity's startPasteTask.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class OverwritePasteConfirmListener
implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	OverwritePasteConfirmListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any button starts the paste task.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.startPasteTask();
	}
}
