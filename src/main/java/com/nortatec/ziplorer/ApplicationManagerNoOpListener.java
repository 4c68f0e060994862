/*
 * Dialog click listener tied to an ApplicationManagerActivity; its onClick body is empty, so a
 * press runs no code of its own.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ApplicationManagerNoOpListener
implements DialogInterface.OnClickListener {
	final ApplicationManagerActivity activity;

	ApplicationManagerNoOpListener(ApplicationManagerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
