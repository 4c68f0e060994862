/*
 * Passes the select-all checkbox's checked state to the activity's selectAll. Android has already
 * toggled the box when onClick runs.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
	final FileListActivity activity;

	CheckBoxClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CheckBox checkBox = (CheckBox) view;
		boolean isChecked = checkBox.isChecked();
		this.activity.selectAll(isChecked);
	}
}
