package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class FileListModeListener
implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	FileListModeListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Action 1 deletes, 10 and 11 unzip with false and true, and other values do nothing; the
	 * pending action is cleared in every case.
	 */
	public final void onClick(DialogInterface dialogAction, int whichButton) {
		switch (activity.pendingAction) {
			case 1:
				activity.deleteSelected();
				break;
			case 10:
				activity.unzipSelected(false);
				break;
			case 11:
				activity.unzipSelected(true);
				break;
			default:
				break;
		}
		activity.clearPendingAction();
	}
}
