/*
 * Dialog click handler for the process manager screen that takes no action for any button and only
 * holds the activity.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ProcessManagerDialogClickListener implements DialogInterface.OnClickListener {
	final ProcessManagerActivity activity;
	
	ProcessManagerDialogClickListener(ProcessManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
