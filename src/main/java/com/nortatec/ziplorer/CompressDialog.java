/*
 * Input dialog for naming an archive, built with type 2 for InputDialog. onPrepare wires Done to
 * the compress checks and Cancel to clearing the selection.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.InputDialog;

final class CompressDialog extends InputDialog {
	final FileListActivity activity;
	
	CompressDialog(FileListActivity activity, Context context, String title,
			String message, String labelDone, String labelCancel) {
		super(context, title, message, labelDone, labelCancel, 2);
		this.activity = activity;
	}

	@Override
	public final void onPrepare() {
		this.doneButton.setOnClickListener(new CompressClickListener(this));
		this.cancelButton
				.setOnClickListener(new CompressCancelListener(this));
	}
}
