package com.nortatec.ziplorer;

import android.view.View;

/**
 * Pastes the held items into the current folder.
 */
final class ActionClickListener implements View.OnClickListener {
	final FileListActivity activity;
	
	ActionClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.cancelSelection();
	}
}
