/*
 * Removes the bookmark for the folder the file list is showing, passing currentPath as both
 * arguments of removeBookmark.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class RemoveBookmarkClickListener
implements View.OnClickListener {
	final FileListActivity activity;

	RemoveBookmarkClickListener(FileListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		try {
			activity.removeBookmark(activity.currentPath,
			activity.currentPath);
		} catch (Exception e) {
			// Any exception from removeBookmark becomes an error toast rather than leaving the
			// click handler.
			activity.showToast(activity.getString(R.string.toast_message_error));
		}
	}
}
