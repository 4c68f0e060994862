/*
 * Search dialog that drives a FileSearchTask. Showing it starts a fresh task, stored in the
 * activity's searchTask. Cancelling cancels that task with interruption and dismisses the dialog,
 * after which the task's onCancelled calls onSearchFinished.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.SearchDialog;

final class SearchProgressDialog extends SearchDialog {
	final SearchFileListActivity activity;
	
	SearchProgressDialog(SearchFileListActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override protected void onShow() {
		if (activity.searchTask != null) activity.searchTask = null; 
		activity.searchTask = new FileSearchTask(activity, (byte)0);
		activity.searchTask.execute(new Integer[] {0});
	}

	@Override protected void onCancelSearch() {
		if (activity.searchTask != null) activity.searchTask.cancel(true);
		dismiss();
	}
}
