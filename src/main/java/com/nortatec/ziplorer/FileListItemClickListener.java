/*
 * A tap on a list row syncs the checked items while multi-select mode is on; otherwise it opens
 * the row at the tapped index.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {
	final FileListActivity activity;

	FileListItemClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		if (this.activity.multiSelectMode)
			this.activity.syncCheckedItems();
		else
			this.activity.openItem(index);
	}
}
