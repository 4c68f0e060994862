package com.nortatec.ziplorer;

import android.view.View;

/**
 * Runs the pending action on the checked rows.
 */
final class MultiDoneClickListener implements View.OnClickListener {
	final FileListActivity activity;
	
	MultiDoneClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.performMultiAction();
	}
}
