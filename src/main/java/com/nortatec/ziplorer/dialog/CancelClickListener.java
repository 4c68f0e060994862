/*
 * Cancel button handler that only sets the dialog's volatile cancelled flag, which workers poll
 * through isCancelled.
 */
package com.nortatec.ziplorer.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final TaskProgressDialog dialog;

	CancelClickListener(TaskProgressDialog progressDialog) {
		dialog = progressDialog;
	}

	public final void onClick(View view) {
		dialog.cancelled = true;
	}
}
