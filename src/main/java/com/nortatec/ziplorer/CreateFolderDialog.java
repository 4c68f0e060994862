/*
 * Input dialog for a new folder name, built with type 1 for InputDialog. onPrepare wires Done to
 * the folder-creation checks and Cancel to clearing the selection.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.InputDialog;

final class CreateFolderDialog extends InputDialog {
	final FileListActivity activity;

	CreateFolderDialog(FileListActivity activity, Context context, String title,
			String message, String labelDone, String labelCancel) {
		super(context, title, message, labelDone, labelCancel, 1);
		this.activity = activity;
	}

	@Override
	public final void onPrepare() {
		this.doneButton.setOnClickListener(new CreateFolderClickListener(this));
		this.cancelButton
				.setOnClickListener(new CreateFolderCancelListener(this));
	}
}
