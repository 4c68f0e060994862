/*
 * Loads the running processes in the background into ProcessManagerActivity.processes, keeping
 * only killable ones and sorting them with ProcessComparator. The public cancelled flag is checked
 * before each process and before sorting. On completion, a ProcessLoadResultRunnable is posted to
 * the activity's handler to update the screen. On cancel, the progress dialog is dismissed and the
 * memory info is refreshed.
 */
package com.nortatec.ziplorer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.nortatec.ziplorer.data.AppProcess;
import com.nortatec.ziplorer.util.ProcessComparator;

import java.util.Collections;
import java.util.List;

final class ProcessLoadTask extends AsyncTask {
	final ProcessManagerActivity activity;
	public boolean loading;
	public boolean cancelled;
	
	private ProcessLoadTask(ProcessManagerActivity activity) {
		this.loading = false;
		this.cancelled = false;
		this.activity = activity;
	}

	// Lets the activity reach the private constructor.
	ProcessLoadTask(ProcessManagerActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public Object doInBackground(Object... params) {
		cancelled = false;
		loading = true;
		
		PackageManager pm = activity.getPackageManager();
		ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
		// Entries are appended to whatever processes already holds. An empty list skips both the
		// loop and the sort.
		if (list.size() > 0) {
			for (ActivityManager.RunningAppProcessInfo proc: list) {
				if (cancelled) return null;
				AppProcess process = new AppProcess(pm, proc);
				if (process.killable) {
					activity.processes.add(process);
				}
			}
			if (cancelled == false && activity.processes.size() > 0) {
				Collections.sort(activity.processes, new ProcessComparator());
			}
		}
		return null;
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
			ProcessManagerActivity.clearProgressDialog(activity);
		}
		loading = false;
		activity.updateMemoryInfo();
	}

	@Override
	public void onPostExecute(Object result) {
		activity.handler.post(new ProcessLoadResultRunnable(this));
		// loading is cleared right after posting, before the posted runnable has run.
		loading = false;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onProgressUpdate(Object... values) {
	}
}
