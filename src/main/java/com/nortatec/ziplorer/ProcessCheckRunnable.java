/*
 * Reads a process checkbox's current state and records it for its list position through
 * ProcessManagerActivity.setProcessChecked. It reaches the activity through the click listener's
 * adapter.
 */
package com.nortatec.ziplorer;

import android.widget.CheckBox;

final class ProcessCheckRunnable implements Runnable {
	final ProcessCheckClickListener clickListener;
	private final CheckBox checkBox;
	private final int position;
	
	ProcessCheckRunnable(ProcessCheckClickListener clickListener, CheckBox checkBox, int position) {
		this.clickListener = clickListener;
		this.checkBox = checkBox;
		this.position = position;
	}

	@Override public void run() {
		boolean isChecked = checkBox.isChecked();
		ProcessManagerActivity.setProcessChecked(clickListener.adapter.activity, position, isChecked);
	}
}
