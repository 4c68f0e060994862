package com.nortatec.ziplorer;

import android.view.View;

/**
 * Applies the outcome of a process load: clears the screen on cancel, otherwise hands off to the
 * activity's updateList.
 */
final class ProcessLoadResultRunnable implements Runnable {
	final ProcessLoadTask task;
	
	ProcessLoadResultRunnable(ProcessLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// On cancel the adapter is detached before the list is cleared, and only the reload
		// layout remains visible.
		if (task.cancelled) {
			ProcessManagerActivity.clearAdapter(task.activity);
			task.activity.listView.setAdapter(null);
			task.activity.processes.clear();
			task.activity.checkAllLayout.setVisibility(View.GONE);
			task.activity.buttonLayout.setVisibility(View.GONE);
			task.activity.reloadLayout.setVisibility(View.VISIBLE);
			task.activity.listView.setVisibility(View.GONE);
			task.activity.emptyView.setVisibility(View.GONE);
			
			if (task.activity.progressDialog != null && task.activity.progressDialog.isShowing()) {
				task.activity.progressDialog.dismiss();
				ProcessManagerActivity.clearProgressDialog(task.activity);
			}
			task.activity.updateMemoryInfo();
		} else task.activity.updateList();
	}
}
