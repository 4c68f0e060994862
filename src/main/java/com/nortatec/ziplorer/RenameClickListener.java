/*
 * Renames the first selected item in currentPath to the name typed into the dialog. The new path
 * is stored in the activity's renameTarget before the checks run. An unchanged name, an existing
 * target or a changed file extension each stop without renaming. Only the normal path calls
 * renameFile, clears the selection and reloads.
 */
package com.nortatec.ziplorer;

import android.view.View;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.LocalFileItem;

import java.io.File;
import java.io.IOException;

final class RenameClickListener implements View.OnClickListener {
	final RenameDialog dialog;
	
	RenameClickListener(RenameDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (this.dialog.activity.renameTarget != null)
			this.dialog.activity.renameTarget = null;

		try {
			String itemName = this.dialog.inputField.getText().toString()
					.trim();
			if (itemName.length() <= 0)
				throw new IOException("Rename : Invalid #0!");

			this.dialog.activity.renameTarget = new File(this.dialog.activity.currentPath + "/"
					+ itemName);
			if (this.dialog.activity.selectedItems.size() <= 0)
				throw new IOException("Rename : Error #1!");

			// Rename without change
			if (itemName.compareToIgnoreCase(this.dialog.activity.selectedItems.get(0).name) == 0) {
				this.dialog.activity.selectedItems.clear();
				return;
			}

			// Target name already exists
			if (this.dialog.activity.renameTarget.exists()) {
				this.dialog.activity.selectedItems.clear();
				this.dialog.activity.showDialog(192);
				return;
			}

			// The extension comparison runs only when the renamed item is not a directory; a
			// changed extension shows dialog 145 and stops.
			if (!this.dialog.activity.selectedItems.get(0).isDirectory()) {
				// Try to check extension changed
				LocalFileItem newFile = new LocalFileItem(this.dialog.activity.renameTarget, false);
				// This cast needs the first selected item to be a LocalFileItem; the extensions
				// are compared ignoring case.
				if (!((LocalFileItem) this.dialog.activity.selectedItems.get(0)).extension.equalsIgnoreCase(newFile.extension)) {
					// file ext differs
					this.dialog.activity.showDialog(145);
					return;
				}
			}

			this.dialog.activity.renameFile(this.dialog.activity.renameTarget);
			this.dialog.activity.selectedItems.clear();
			this.dialog.activity.reloadDirectory();
		} catch (IOException ex) {
			// On failure renameTarget is reset so no stale path remains.
			if (this.dialog.activity.renameTarget != null) {
				this.dialog.activity.renameTarget = null;
			}

			this.dialog.activity.showToast(this.dialog.activity
					.getString(R.string.toast_message_rename));
		} finally {
			this.dialog.dismiss();
		}
	}
}
