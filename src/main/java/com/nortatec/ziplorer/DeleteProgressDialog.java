/*
 * Progress dialog for deletion. Each onReady call from the base class builds a new DeleteTask
 * bound to the activity and this dialog and executes it with no arguments; onDone adds nothing.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

/**
 * Starts a DeleteTask when ready.
 */
final class DeleteProgressDialog extends TaskProgressDialog {
	final FileListActivity activity;
	
	DeleteProgressDialog(FileListActivity activity, Context context, String title, String message, String unit) {
		super(context, title, message, unit);
		this.activity = activity;
	}

	@Override
	protected final void onReady() {
		DeleteTask task = new DeleteTask(activity, this);
		task.execute(new Integer[0]);
	}

	@Override
	protected final void onDone() {
		// do nothing
	}
}
