/*
 * performClick both toggles checkAllBox and runs its own click listener, so a tap elsewhere acts
 * like tapping the box.
 */
package com.nortatec.ziplorer;

import android.view.View;

/**
 * Forwards the click to the activity's checkAllBox.
 */
final class ForwardClickListener implements View.OnClickListener {
	final FileListActivity activity;
	
	ForwardClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.checkAllBox.performClick();
	}
}
