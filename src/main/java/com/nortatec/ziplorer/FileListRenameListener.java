/*
 * Dialog listener that renames activity.renameTarget; an IOException becomes a rename-failure
 * toast, and in every outcome the finally block clears the target and reloads the directory.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

import java.io.IOException;

final class FileListRenameListener
	implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	FileListRenameListener(FileListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface btn, int i) {
		try {
			activity.renameFile(activity.renameTarget);
		} catch (IOException e) {
			activity.showToast(activity.getString(R.string.toast_message_rename));
		} finally {
			if (activity.renameTarget != null) {
				activity.renameTarget = null;
			}
			activity.reloadDirectory();
		}
	}
}
