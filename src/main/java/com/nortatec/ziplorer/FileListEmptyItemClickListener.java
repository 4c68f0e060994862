package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Installed as an item listener that ignores every click.
 */
final class FileListEmptyItemClickListener implements AdapterView.OnItemClickListener {
	final FileListActivity activity;

	FileListEmptyItemClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View item, int position,
			long id) {
		// do nothing
	}
}
