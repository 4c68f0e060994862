/*
 * Dialog click handler for the search screen that does nothing for any button and only holds the
 * activity.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class SearchFileDialogCancelListener implements DialogInterface.OnClickListener {
	final SearchFileListActivity activity;
	
	SearchFileDialogCancelListener(SearchFileListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void onClick(DialogInterface dialog, int which) {
		
	}
}
