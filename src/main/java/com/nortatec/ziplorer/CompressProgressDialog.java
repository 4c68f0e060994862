/*
 * Progress dialog for compression. Each onReady call from the base class starts a fresh
 * CompressTask that reports into this dialog, while onDone adds nothing.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

final class CompressProgressDialog extends TaskProgressDialog {
	final FileListActivity activity;
	
	CompressProgressDialog(FileListActivity activity, Context context, String title,
			String message, String unit) {
		super(context, title, message, unit);
		this.activity = activity;
	}

	@Override
	protected final void onReady() {
		CompressTask task = new CompressTask(activity, this);
		task.execute(new Integer[0]);
	}

	@Override
	protected final void onDone() {
		// do nothing
	}
}
