/*
 * When the application manager's dialog is cancelled, marks any running load task as cancelled and
 * tells the user with a short toast.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class AppManagerCancelListener implements DialogInterface.OnCancelListener {
	final ApplicationManagerActivity activity;
	
	AppManagerCancelListener(ApplicationManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.activity.loadTask != null) {
			// Only this flag is set; this call does not stop the task itself.
			this.activity.loadTask.cancelled = true;

			String message = this.activity.getString(R.string.toast_message_cancelled_by_user);
			ApplicationManagerActivity.showShortToast(this.activity, message);
		}
	}
}
