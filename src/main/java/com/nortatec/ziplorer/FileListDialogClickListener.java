package com.nortatec.ziplorer;

import android.content.DialogInterface;

import com.nortatec.ziplorer.data.FileItem;

/**
 * Routes the two entries of the file list's item dialog: entry 0 opens the item at the activity's
 * selectedPosition, entry 1 extracts that item through performMultiAction.
 */
final class FileListDialogClickListener implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	FileListDialogClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface v, int which) {
		switch (which) {
			case 0:
				// A negative selectedPosition means no row is held, so opening is skipped.
				if (this.activity.selectedPosition >= 0) {
					this.activity.openArchive(this.activity.entries.get(this.activity.selectedPosition),
							this.activity.currentPath);
				}
				break;
			case 1:
				// The extract action is set first, then this row is marked so performMultiAction
				// collects it.
				this.activity.setExtractAction();
				this.activity.entries.get(this.activity.selectedPosition).setSelected(true);
				this.activity.performMultiAction();
				break;
			default:
				break;
		}
	}
}
