package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class FileListShowListener
implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	FileListShowListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any button starts the extraction.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.startExtract();
	}
}
