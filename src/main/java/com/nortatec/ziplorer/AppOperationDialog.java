/*
 * Progress dialog that, once its base class calls onReady, starts a BackupTask with the owning
 * ApplicationManagerActivity, this dialog and the stored versionCode. onDone is left empty, so
 * completion needs no extra step here.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

final class AppOperationDialog extends TaskProgressDialog {
	final ApplicationManagerActivity activity;
	private final int versionCode;
	
	AppOperationDialog(ApplicationManagerActivity activity, Context context,
			String title, String message, String summary, int versionCode) {
		super(context, title, message, summary);
		this.activity = activity;
		this.versionCode = versionCode;
	}

	@Override
	protected void onDone() {
		
	}

	@Override
	protected void onReady() {
		new BackupTask(activity, this, versionCode).execute(new Integer[] {});
	}
}
