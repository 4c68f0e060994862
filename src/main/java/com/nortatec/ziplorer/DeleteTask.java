/*
 * Deletes the activity's selected items from the current folder on a background thread, reporting
 * progress and errors through a TaskProgressDialog. deleteFiles first expands each selected item
 * into a flat file list through activity.collectFiles, then deletes that list in reverse order.
 * Each step publishes six string fields, which onProgressUpdate parses back into applyProgress
 * arguments. Failures are not thrown out of the task: they are stored with
 * progressDialog.createError, and onPostExecute reads getError to either mark the dialog done or
 * dismiss it and show the message as a toast.
 */
package com.nortatec.ziplorer;

import android.os.AsyncTask;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

final class DeleteTask extends AsyncTask<Object, String, Object> {

	final FileListActivity activity;

	private TaskProgressDialog progressDialog = null;

	public DeleteTask(FileListActivity activity, TaskProgressDialog progressDialog) {

		super();

		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	private Long deleteFiles() {

		long size = 0L;

		FileListActivity.state.changed = true;

		ArrayList<File> selectedFiles = new ArrayList<File>();
		selectedFiles.clear();

		for (FileItem fileItem : activity.selectedItems) {

			File sourceFile = new File(activity.currentPath + "/" + fileItem.name);

			try {

				// An unwritable item aborts the whole run before anything is deleted; the thrown
				// message is replaced in the catch, with " #1" marking this stage.
				if (!sourceFile.canWrite()) {
					throw new Exception(activity.getString(R.string.toast_message_delete));
				}

				size += activity.collectFiles(progressDialog, sourceFile, selectedFiles);

			} catch (Exception e) {

				String message;

				if (progressDialog.isCancelled()) {
					message = activity.getString(R.string.toast_message_delete_cancelled);
				} else {
					message = activity.getString(R.string.toast_message_delete) + " #1";
				}

				activity.selectedItems.clear();
				progressDialog.createError(message);
				return size;
			}
		}

		activity.selectedItems.clear();

		int max = selectedFiles.size();
		int value = 0;

		// File.delete fails on a non-empty folder, so reversing lets entries collected after a
		// folder be deleted before that folder.
		Collections.reverse(selectedFiles);

		for (File selectedFile : selectedFiles) {

			if (progressDialog.isCancelled()) {
				progressDialog.createError(activity.getString(R.string.toast_message_delete_cancelled));
				return size;
			}

			String fileName = selectedFile.getName();

			if (selectedFile.isDirectory()) {
				fileName = activity.getString(R.string.file_properties_folder) + " " + fileName;
			} else {
				fileName = activity.getString(R.string.file_properties_file) + " " + fileName;
			}

			// Each file sends two updates, one before ("0") and one after ("1") its deletion; with
			// max 3, the second update for the first file reports value 1 of 3.
			publishProgress(fileName, "0", "1", activity.getString(R.string.dlg_progress_delete_message1) + "  "
					+ value + " " + activity.getString(R.string.dlg_progress_delete_message2) + " " + max, "" + value, ""
					+ max);

			if (!selectedFile.delete()) {
				progressDialog.createError(activity.getString(R.string.toast_message_delete) + " #2");
				return size;
			}

			value++;

			publishProgress(fileName, "1", "1", activity.getString(R.string.dlg_progress_delete_message1) + "  "
					+ value + " " + activity.getString(R.string.dlg_progress_delete_message2) + " " + max, "" + value, ""
					+ max);
		}

		return size;
	}

	@Override
	public final Object doInBackground(Object... params) {
		return deleteFiles();
	}

	@Override
	public final void onCancelled() {
		super.onCancelled();
	}

	@Override
	public final void onPostExecute(Object result) {

		Exception error = progressDialog.getError();

		activity.reloadDirectory();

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
