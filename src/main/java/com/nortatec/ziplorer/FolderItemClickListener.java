/*
 * Forwards a tap on a list row to SetFolderListActivity.openItem with the row's position. The row
 * view and the id are not used.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final SetFolderListActivity activity;
	
	FolderItemClickListener(SetFolderListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openItem(position);
	}
}
