/*
 * Progress dialog for pasting. When the dialog reports it is ready, onReady creates a
 * FilePasteTask with this dialog and the activity and runs it with no arguments. onDone adds
 * nothing.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

/**
 * Starts a FilePasteTask when ready.
 */
final class PasteProgressDialog extends TaskProgressDialog {
	final FileListActivity activity;
	
	PasteProgressDialog(FileListActivity activity, Context context, String title,
			String message, String unit) {
		super(context, title, message, unit);
		this.activity = activity;
	}

	@Override
	protected final void onReady() {
		FilePasteTask task = new FilePasteTask(activity, this);
		task.execute(new Integer[0]);
	}

	@Override
	protected final void onDone() {
		// do nothing
	}
}
