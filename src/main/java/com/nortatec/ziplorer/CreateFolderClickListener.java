/*
 * Creates a folder in currentPath from the dialog's input. The name is trimmed and must be
 * non-empty, the current folder must be writable, and no listed entry may share the name. Any
 * IOException along the way shows one create-folder toast.
 */
package com.nortatec.ziplorer;

import android.view.View;

import com.nortatec.ziplorer.data.FileItem;

import java.io.File;
import java.io.IOException;

final class CreateFolderClickListener implements View.OnClickListener {
	final CreateFolderDialog dialog;
	
	CreateFolderClickListener(CreateFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		String folderName = null;
		try {
			folderName = this.dialog.inputField.getText().toString().trim();
			if (folderName.length() <= 0)
				throw new IOException("Create Folder : Invalid #0!");
			else {
				File destFolder = new File(this.dialog.activity.currentPath + "/"
						+ folderName);
				File currFolder = new File(this.dialog.activity.currentPath);
				if (!currFolder.canWrite())
					throw new IOException("Create Folder : Permission denied #2!");
				else {
					/*
					 * check duplicated folder
					 */
					int itemCount = this.dialog.activity.getListCount();
					// Duplicates are checked against the activity's loaded entries up to
					// getListCount, not against the disk.
					for (int index = 0; index < itemCount; index++) {
						FileItem item = this.dialog.activity.entries.get(index);
						String itemName = item.name;
						// Only entries for which isParentLinkItem is false are compared,
						// case-insensitively; a match shows dialog 192 instead of creating.
						if (!FileListActivity.isParentLinkItem(item) && (itemName
										.compareToIgnoreCase(folderName) == 0)) {
							this.dialog.activity.showDialog(192);
							return;
						}
					}

					/*
					 * create directory
					 */
					if (!destFolder.mkdir())
						throw new IOException("Create Folder : Error #1!");
				}
			}
		} catch (IOException ex) {
			this.dialog.activity.showToast(this.dialog.activity
					.getString(R.string.toast_message_create_folder));
		} finally {
			// The finally block runs on every path, including the duplicate return and failures,
			// so the list is reloaded and the dialog closed.
			this.dialog.activity.reloadDirectory();
			// select new folder
			this.dialog.activity.scrollToName(folderName);
			this.dialog.dismiss();
		}
	}
}
