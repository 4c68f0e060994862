/*
 * Compresses the selected items on a background thread and reports into a TaskProgressDialog.
 * compressFiles expands each selected name under currentPath into a flat file list via
 * collectFiles, clears the selection, and passes the list, password and optional root folder to
 * ZipTask. Failures are not thrown; they are stored on the dialog with createError. onPostExecute
 * then reads getError and either switches the dialog to done or dismisses it and toasts the
 * message.
 */
package com.nortatec.ziplorer;

import android.os.AsyncTask;

import com.nortatec.ziplorer.archive.ZipTask;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CompressTask extends AsyncTask {
	final FileListActivity activity;
	private TaskProgressDialog dialog = null;

	public CompressTask(FileListActivity activity, TaskProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	private Long compressFiles() {
		File file = null;

		ArrayList<File> files = new ArrayList<File>();
		files.clear();

		long totalSize = 0;
		try {
			Iterator<FileItem> iter = this.activity.selectedItems.iterator();
			while (iter.hasNext()) {
				FileItem item = iter.next();
				file = new File(this.activity.currentPath + "/" + item.name);
				// collectFiles appends to files, and its return values are summed into the task's
				// result.
				totalSize += this.activity.collectFiles(this.dialog, file, files);
			}

			// The selection is cleared before zipping starts, so it is gone even if ZipTask fails.
			this.activity.selectedItems.clear();

			String rootPath = null;
			// The root path is used only when compressSourceName names an existing folder in
			// currentPath; otherwise it is null.
			if ((this.activity.compressSourceName != null)
					&& (new File(this.activity.currentPath + "/" + this.activity.compressSourceName)
							.isDirectory())) {
				rootPath = this.activity.currentPath + "/" + this.activity.compressSourceName;
			}

			ZipTask task = new ZipTask(this.dialog, this.activity.currentPath,
					this.activity.archiveName,
					FileListActivity.state.getZipEncoding());

			String title = this.activity.getString(R.string.dlg_progress_compress_message1);
			String message = this.activity.getString(R.string.dlg_progress_compress_message2);

			task.setLabels(title, message);
			task.compress(this.activity.password, files, rootPath);
		} catch (Exception ex) {
			// A cancelled dialog picks the cancelled message instead of the generic compress
			// failure.
			String message = this.dialog.isCancelled() ? 
					this.activity.getString(R.string.toast_message_compress_cancelled) :
					this.activity.getString(R.string.toast_message_compress);
			this.activity.selectedItems.clear();
			this.dialog.createError(message);
		}
		return totalSize;
	}

	@Override
	public final Object doInBackground(Object... arg0) {
		return compressFiles();

	}

	@Override
	public final void onCancelled() {
		super.onCancelled();
	}

	@Override
	public final void onPostExecute(Object result) {
		Exception error = this.dialog.getError();
		// Reloading and scrolling to archiveName happen on both success and error.
		this.activity.reloadDirectory();
		this.activity.scrollToName(this.activity.archiveName);
		if (error == null) this.dialog.switchToDone();
		else {
			if (this.dialog != null && this.dialog.isShowing()) this.dialog.dismiss();
			this.activity.showToast(error.getMessage());
		}
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public final void onProgressUpdate(Object... values) {
		// values must be a String[] of six entries, and entries 1, 2, 4 and 5 are parsed as ints.
		// For example, {"a","3","10","b","40","100"} passes 3, 10, 40 and 100.
		String[] v = (String[]) values;
		this.dialog.applyProgress(v[0], Integer.parseInt(v[1]),
				Integer.parseInt(v[2]), v[3], Integer.parseInt(v[4]),
				Integer.parseInt(v[5]));
	}
}
