package com.nortatec.ziplorer;

import android.view.View;

/**
 * Runs the pending action on the checked rows.
 */
final class RefreshClickListener implements View.OnClickListener {
	final FileListActivity activity;
	
	RefreshClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.performMultiAction();
	}
}
