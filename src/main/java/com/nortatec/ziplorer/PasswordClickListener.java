/*
 * Checks the password entered for extracting the first selected item before starting extraction.
 * The password goes into the activity's password field. A wrong password shows dialog 195, and an
 * empty one shows the invalid-password toast.
 */
package com.nortatec.ziplorer;

import android.view.View;

import com.nortatec.ziplorer.archive.ZipExtractor;
import com.nortatec.ziplorer.data.FileItem;

import java.io.IOException;

final class PasswordClickListener implements View.OnClickListener {
	final PasswordDialog dialog;
	
	PasswordClickListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		try {
			if (this.dialog.activity.password != null) this.dialog.activity.password = null;
			// With the field hidden, the password stays null and the empty check below fails.
			if (this.dialog.passwordField.getVisibility() == View.VISIBLE) {
				this.dialog.activity.password = this.dialog.passwordField.getText().toString();
			}
			if ((this.dialog.activity.password == null)
					|| (this.dialog.activity.password.length() <= 0)) {
				// empty password
				throw new IOException("extract : Invalid password#0!");
			}

			if ((this.dialog.activity.password != null)
					&& (this.dialog.activity.password.length() > 0)) {
				try {
					// At least one item must be selected; only the first one's archive is
					// verified.
					ZipExtractor extractor = new ZipExtractor(this.dialog.activity.currentPath,
							this.dialog.activity.selectedItems.get(0).name, FileListActivity.state.getZipEncoding());
					if (!extractor.verifyPassword(this.dialog.activity.password)) {
						this.dialog.activity.showDialog(195);
						return;
					}
				} catch (Exception ex) {
					this.dialog.activity.showToast(this.dialog.activity
							.getString(R.string.toast_message_extract));
					return;
				}
			}
			this.dialog.activity.startExtractTask();
		} catch (IOException ex) {
			this.dialog.activity.showToast(this.dialog.activity
					.getString(R.string.toast_message_invalid_password));
		} finally {
			this.dialog.activity.reloadDirectory();
			this.dialog.dismiss();
		}
	}
}
