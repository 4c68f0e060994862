/*
 * Reads the target folder name from the extract dialog into the activity's extractFolderName,
 * normalizes it and hands off to checkExtractTarget. An empty name shows the extract toast
 * instead.
 */
package com.nortatec.ziplorer;

import android.view.View;

import java.io.IOException;

final class ExtractClickListener implements View.OnClickListener {
	final ExtractDialog dialog;
	
	ExtractClickListener(ExtractDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		try {
			if (this.dialog.activity.extractFolderName != null) this.dialog.activity.extractFolderName = null;
			this.dialog.activity.extractFolderName = this.dialog.inputField.getText().toString().trim();
			if ((this.dialog.activity.extractFolderName == null)
					|| (this.dialog.activity.extractFolderName.length() <= 0))
				throw new IOException("Extract : Empty Folder Name#0!");

			// Trailing slashes are stripped after trimming, so " out// " becomes "out".
			while ((this.dialog.activity.extractFolderName.length() > 0)
					&& (this.dialog.activity.extractFolderName.endsWith("/"))) {
				this.dialog.activity.extractFolderName = this.dialog.activity.extractFolderName.substring(0,
						this.dialog.activity.extractFolderName.length() - 1);
			}
			this.dialog.activity.checkExtractTarget();
		} catch (IOException ex) {
			this.dialog.activity.showToast(this.dialog.activity
					.getString(R.string.toast_message_extract));
		} finally {
			// Reload and dismiss run whether the check passed or failed.
			this.dialog.activity.reloadDirectory();
			this.dialog.dismiss();
		}
	}
}
