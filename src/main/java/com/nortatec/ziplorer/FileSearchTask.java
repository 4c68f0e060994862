/*
 * Searches a folder tree in the background for files whose names contain the query, and fills the
 * activity's results list. doInBackground reads searchDir, query and results from
 * SearchFileListActivity and walks the tree with collectMatches, which sends each visited path and
 * the running match count to the progress dialog. After a normal finish the dialog is dismissed
 * and a total is shown. Both a finish and a cancel end in onSearchFinished.
 */
package com.nortatec.ziplorer;

import android.os.AsyncTask;
import android.view.View;

import com.nortatec.ziplorer.data.LocalFileItem;
import com.nortatec.ziplorer.util.HangulInitialMatcher;

import java.io.File;
import java.util.ArrayList;

final class FileSearchTask extends AsyncTask {
	final SearchFileListActivity activity;
	
	private FileSearchTask(SearchFileListActivity activity) {
		this.activity = activity;
	}

	// Lets the activity reach the private constructor.
	FileSearchTask(SearchFileListActivity activity, byte unused) {
		this(activity);
	}
	
	/**
	 * Recursive walk that returns the summed length of every path it visits, directories included.
	 * It adds a LocalFileItem with the match index and query length for each matching file.
	 * Matching ignores case: for report.txt and the query PORT, the index is 2 and the length 4.
	 * Cancellation is checked on entry and before each child, and the size gathered so far is
	 * returned.
	 */
	private long collectMatches(File file, String query, ArrayList results) {
		if (isCancelled()) return 0L;
		long size = 0L;
		if (file.canRead()) {
			if (file.isDirectory()) {
				File[] contents = file.listFiles();
				// A folder whose listing fails (null) is searched as an empty one.
				if (contents == null) contents = new File[0];
				for (File c: contents) {
					if (isCancelled()) return size;
					// Progress is sent as a String[] holding the child's path and the current
					// result count as text.
					String[] info = { c.toString(), Integer.toString(results.size()) };
					publishProgress(info);
					size += collectMatches(c, query, results);
				}
			} else {
				String fileName = file.getName().toLowerCase();
				String lookup = query.toLowerCase();
				if (fileName.contains(lookup)) {
					int index = fileName.indexOf(lookup);
					results.add(new LocalFileItem(file, index, lookup.length()));
				} else {
					if (activity.initialSearch) {
						int result = HangulInitialMatcher.indexOfInitials(fileName, lookup);
						if (result >= 0) results.add(new LocalFileItem(file, result, lookup.length()));
					}
				}
			}
		}
		size += file.length();
		return size;
	}
	
	@Override
	public Object doInBackground(Object... params) {
		return collectMatches(new File(activity.searchDir), activity.query, activity.results);
	}
	
	@Override public void onCancelled() {
		super.onCancelled();
		activity.onSearchFinished();
	}
	
	@Override public void onPostExecute(Object result) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
			SearchFileListActivity.showTotal(activity, activity.progressDialog.getSummary());
		}
		activity.onSearchFinished();
	}
	
	@Override public void onPreExecute() {
		activity.selectedIndex = -1;
		activity.emptyView.setVisibility(View.GONE);
		activity.listView.setVisibility(View.GONE);
		super.onPreExecute();
	}
	
	@Override public void onProgressUpdate(Object... values) {
		// publishProgress passes the String[] itself as the varargs array, so this cast holds, and
		// info[1] is parsed back into the count.
		String[] info = (String[])values;
		
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.updateStatus(info[0], Integer.parseInt(info[1]));
		}
	}
}
