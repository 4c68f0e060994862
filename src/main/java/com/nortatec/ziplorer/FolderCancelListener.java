/*
 * Click handler that closes the folder-selection screen by finishing SetFolderListActivity,
 * without setting a result here.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class FolderCancelListener implements View.OnClickListener {
	final SetFolderListActivity activity;
	
	FolderCancelListener(SetFolderListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void onClick(View view) {
		activity.finish();
	}
}
