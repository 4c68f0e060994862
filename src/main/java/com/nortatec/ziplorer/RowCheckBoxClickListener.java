/*
 * Handles a row checkbox click by posting a ToggleSelectionTask onto the checkbox's UI queue, so
 * the selection update runs after the click callback returns, using the position captured at bind
 * time.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;

final class RowCheckBoxClickListener implements View.OnClickListener {

	final FileListAdapter adapter;

	private final CheckBox checkBox;
	private final int position;

	RowCheckBoxClickListener(FileListAdapter adapter, CheckBox checkBox, int position) {

		this.adapter = adapter;

		this.checkBox = checkBox;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		checkBox.post(new ToggleSelectionTask(this, checkBox, position));
	}
}
