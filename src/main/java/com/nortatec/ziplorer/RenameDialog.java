/*
 * Input dialog for a new item name, whose dialog type is passed in by the caller. onPrepare wires
 * Done to the rename checks and Cancel to clearing the selection.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.InputDialog;

final class RenameDialog extends InputDialog {
	final FileListActivity activity;
	
	RenameDialog(FileListActivity activity, Context context, String title,
			String message, String labelDone, String labelCancel, int dialogType) {
		super(context, title, message, labelDone, labelCancel, dialogType);
		this.activity = activity;
	}

	@Override
	public final void onPrepare() {
		this.doneButton.setOnClickListener(new RenameClickListener(this));
		this.cancelButton.setOnClickListener(new RenameCancelListener(this));
	}
}
