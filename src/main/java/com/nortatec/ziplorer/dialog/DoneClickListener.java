/*
 * Done button handler that runs the dialog's onDone callback first and then dismisses the dialog.
 */
package com.nortatec.ziplorer.dialog;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
	final TaskProgressDialog dialog;

	DoneClickListener(TaskProgressDialog progressDialog) {
		dialog = progressDialog;
	}

	public final void onClick(View view) {
		dialog.onDone();
		dialog.dismiss();
	}
}
