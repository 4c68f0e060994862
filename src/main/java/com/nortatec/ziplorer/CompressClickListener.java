/*
 * Validates the compress dialog's input and starts compression. The archive name and optional
 * password go into shared activity fields that the compress task reads later, and any failed check
 * shows a generic compress toast.
 */
package com.nortatec.ziplorer;

import android.view.View;

import java.io.File;
import java.io.IOException;

final class CompressClickListener implements View.OnClickListener {
	final CompressDialog dialog;
	
	CompressClickListener(CompressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		try {
			if (this.dialog.activity.archiveName != null) this.dialog.activity.archiveName = null;
			// The name is trimmed, so "  backup.zip " becomes "backup.zip", and a name of only
			// spaces fails the empty check.
			this.dialog.activity.archiveName = this.dialog.inputField.getText().toString().trim();
			if ((this.dialog.activity.archiveName == null)
					|| (this.dialog.activity.archiveName.length() <= 0))
				throw new IOException("compress : Empty Name#0!");

			if (this.dialog.activity.password != null) this.dialog.activity.password = null;
			// A password is required only when its field is visible; otherwise the password stays
			// null.
			if (this.dialog.passwordField.getVisibility() == View.VISIBLE) {
				this.dialog.activity.password = this.dialog.passwordField.getText().toString();
				if ((this.dialog.activity.password == null)
						|| (this.dialog.activity.password.length() <= 0))
					throw new IOException("extract : Empty Password#0!");
			}

			if (new File(this.dialog.activity.currentPath + "/"
					+ this.dialog.activity.archiveName).exists()) {
				// An existing entry with that name shows dialog 192 and returns; the finally block
				// still reloads and dismisses.
				this.dialog.activity.showDialog(192);
				return;
			}

			if (!new File(this.dialog.activity.currentPath).canWrite()) {
				throw new IOException(
						"Compress : Permission denied #4!");
			}
			this.dialog.activity.startCompressTask();
		} catch (IOException ex) {
			this.dialog.activity.showToast(this.dialog.activity
					.getString(R.string.toast_message_compress));
		} finally {
			this.dialog.activity.reloadDirectory();
			this.dialog.dismiss();
		}
	}
}
