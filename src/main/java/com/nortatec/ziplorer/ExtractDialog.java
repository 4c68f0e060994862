/*
 * Input dialog for the extract target folder, built with type 3 for InputDialog. onPrepare wires
 * Done to the folder-name checks and Cancel to clearing the selection.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.InputDialog;

final class ExtractDialog extends InputDialog {
	final FileListActivity activity;
	
	ExtractDialog(FileListActivity activity, Context context, String title,
			String message, String labelDone, String labelCancel) {
		super(context, title, message, labelDone, labelCancel, 3);
		this.activity = activity;
	}

	@Override
	public final void onPrepare() {
		this.doneButton.setOnClickListener(new ExtractClickListener(this));
		this.cancelButton
				.setOnClickListener(new ExtractCancelListener(this));
	}
}
