/*
 * Runs ZipExtractor off the UI thread on the first selected item, extracting it under
 * activity.extractFolderName with the activity's password and the zip encoding from shared state.
 * extractArchive checks its inputs, clears the selection and turns any failure into a dialog error
 * with a numbered message; the Long it returns is always 0 and is ignored. onPostExecute then
 * reloads the listing, scrolls to the extracted folder name, and either marks the dialog done or
 * dismisses it and toasts the stored error.
 */
package com.nortatec.ziplorer;

import android.os.AsyncTask;

import com.nortatec.ziplorer.archive.ZipExtractor;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;

/**
 * Extracts the selected archive into the current path; errors are reported through the
 * progress dialog.
 */
final class ExtractTask extends AsyncTask<Object, String, Object> {

	final FileListActivity activity;

	private TaskProgressDialog progressDialog = null;

	public ExtractTask(FileListActivity activity, TaskProgressDialog progressDialog) {

		super();

		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	private Long extractArchive() {

		FileListActivity.state.changed = true;

		// No selection gives " #1" and a missing or empty target folder name gives " #2"; both
		// stop before the selection is cleared.
		if (activity.selectedItems.size() <= 0) {

			String message = activity.getString(R.string.toast_message_extract) + " #1";
			progressDialog.createError(message);
			return 0L;
		}

		if (activity.extractFolderName == null || activity.extractFolderName.length() <= 0) {

			String message = activity.getString(R.string.toast_message_extract) + " #2";
			progressDialog.createError(message);
			return 0L;
		}

		String zipName = activity.selectedItems.get(0).name;
		activity.selectedItems.clear();

		try {

			ZipExtractor zipExtractor = new ZipExtractor(this.progressDialog, activity.currentPath, zipName, activity.state.getZipEncoding());
			zipExtractor.setLabels(activity.getString(R.string.dlg_progress_extract_message1), activity.getString(R.string.dlg_progress_extract_message2));
			zipExtractor.extract(activity.extractFolderName, activity.password);

		} catch (Exception e) {

			String message;

			// Any exception during extraction ends here; if the dialog was cancelled, the
			// cancelled message is shown instead of the generic " #3" one.
			if (progressDialog.isCancelled()) {
				message = activity.getString(R.string.toast_message_extract_cancelled);
			} else {
				message = activity.getString(R.string.toast_message_extract) + " #3";
			}

			progressDialog.createError(message);
			return 0L;
		}

		return 0L;
	}

	@Override
	public final Object doInBackground(Object... params) {
		return extractArchive();
	}

	@Override
	public final void onCancelled() {
		super.onCancelled();
	}

	@Override
	public final void onPostExecute(Object result) {

		Exception error = progressDialog.getError();

		activity.reloadDirectory();

		activity.scrollToName(activity.extractFolderName);

		if (error == null) {
			progressDialog.switchToDone();
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			activity.showToast(error.getMessage());
		}
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public final void onProgressUpdate(String... values) {

		progressDialog.applyProgress(values[0], Integer.parseInt(values[1]), Integer.parseInt(values[2]), values[3],
				Integer.parseInt(values[4]), Integer.parseInt(values[5]));
	}
}
