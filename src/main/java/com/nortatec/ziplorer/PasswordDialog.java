/*
 * Input dialog for an archive password, built with type 4 for InputDialog. onPrepare wires Done to
 * password verification and Cancel to clearing the selection.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.InputDialog;

final class PasswordDialog extends InputDialog {
	final FileListActivity activity;
	
	PasswordDialog(FileListActivity activity, Context context, String title,
			String message, String labelDone, String labelCancel) {
		super(context, title, message, labelDone, labelCancel, 4);
		this.activity = activity;
	}

	@Override
	public final void onPrepare() {
		this.doneButton.setOnClickListener(new PasswordClickListener(this));
		this.cancelButton
				.setOnClickListener(new PasswordCancelListener(this));
	}
}
