/*
 * Click handler for a process row's checkbox, bound to one list position. It does not read the box
 * itself. Instead it posts a ProcessCheckRunnable to the checkbox, which reads the state on a
 * later pass of the message queue.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;

final class ProcessCheckClickListener implements View.OnClickListener {
	final ProcessListAdapter adapter;
	private final CheckBox checkBox;
	private final int position;
	
	ProcessCheckClickListener(ProcessListAdapter adapter, CheckBox checkBox, int position) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.position = position;
	}
	
	@Override public void onClick(View view) {
		checkBox.post(new ProcessCheckRunnable(this, checkBox, position));
	}
}
