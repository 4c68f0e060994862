/*
 * Reads the checkbox's checked state when it runs and passes it, with the captured row position,
 * to activity.setEntryChecked, reaching the activity through the listener's adapter.
 */
package com.nortatec.ziplorer;

import android.widget.CheckBox;

final class ToggleSelectionTask implements Runnable {

	final RowCheckBoxClickListener listener;

	private final CheckBox checkBox;
	private final int position;

	ToggleSelectionTask(RowCheckBoxClickListener listener, CheckBox checkBox, int position) {

		this.listener = listener;

		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public final void run() {

		boolean isChecked = checkBox.isChecked();
		listener.adapter.activity.setEntryChecked(position, isChecked);
	}
}
