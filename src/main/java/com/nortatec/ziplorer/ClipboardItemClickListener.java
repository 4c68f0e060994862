/*
 * Item click handler for a FileListActivity list whose rows do nothing when tapped.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

final class ClipboardItemClickListener implements AdapterView.OnItemClickListener {
	final FileListActivity activity;

	ClipboardItemClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Position and id are ignored, so a tap changes nothing in the activity.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View item, int position,
			long id) {
		// do nothing
	}
}
