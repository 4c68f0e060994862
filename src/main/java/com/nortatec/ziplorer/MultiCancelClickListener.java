/*
 * View click handler bound to a FileListActivity; it keeps no state of its own and hands each
 * click to cancelSelection.
 */
package com.nortatec.ziplorer;

import android.view.View;

/**
 * Leaves multi-select mode through cancelSelection.
 */
final class MultiCancelClickListener implements View.OnClickListener {
	final FileListActivity activity;
	
	MultiCancelClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.cancelSelection();
	}
}
