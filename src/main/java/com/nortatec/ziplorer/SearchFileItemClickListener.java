/*
 * Records the tapped row as selectedIndex before showing dialog 701. The order matters because
 * SearchFileDialogListener reads selectedIndex to pick its entry.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

final class SearchFileItemClickListener implements AdapterView.OnItemClickListener {
	final SearchFileListActivity activity;
	
	SearchFileItemClickListener(SearchFileListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.showDialog(701);
	}
}
