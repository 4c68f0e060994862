/*
 * Progress dialog for extraction. Each onReady call starts a new ExtractTask bound to the activity
 * and this dialog, while onDone adds nothing.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

final class ExtractProgressDialog extends TaskProgressDialog {
	final FileListActivity activity;
	
	ExtractProgressDialog(FileListActivity activity, Context context, String title,
			String message, String unit) {
		super(context, title, message, unit);
		this.activity = activity;
	}

	@Override
	protected final void onReady() {
		ExtractTask task = new ExtractTask(activity, this);
		task.execute(new Integer[0]);
	}

	@Override
	protected final void onDone() {
		// do nothing
	}
}
