/*
 * Button handler for accepting an extract overwrite; it ignores which button was pressed and calls
 * the activity's startExtract.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class OverwriteExtractConfirmListener
implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	OverwriteExtractConfirmListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any button starts the extraction.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.startExtract();
	}
}
