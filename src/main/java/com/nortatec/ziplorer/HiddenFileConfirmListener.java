package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class HiddenFileConfirmListener
implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	HiddenFileConfirmListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Action 1 compresses, 10 copies and 11 cuts, and other values do nothing; the pending
	 * action is cleared in every case.
	 */
	public final void onClick(DialogInterface dialogAction, int whichButton) {
		switch (activity.pendingDialogAction) {
			case 1:
				activity.startCompress();
				break;
			case 10:
				activity.cutOrCopyToClipboard(false);
				break;
			case 11:
				activity.cutOrCopyToClipboard(true);
				break;
			default:
				break;
		}
		activity.clearPendingDialogAction();
	}
}
