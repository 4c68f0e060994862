package com.nortatec.ziplorer;

import android.view.View;

/**
 * Applies the outcome of a process load: clears the screen on cancel, otherwise hands off to the
 * activity's startLoading.
 */
final class ProcessLoadResultRunnable implements Runnable {
	final ProcessLoadTask task;
	
	ProcessLoadResultRunnable(ProcessLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// On cancel the adapter is detached before the list is cleared, and only the empty hint
		// remains visible.
		if (task.cancelled) {
			task.activity.resetViews();
			task.activity.listView.setAdapter(null);
			task.activity.processes.clear();
			task.activity.loadingView.setVisibility(View.GONE);
			task.activity.errorView.setVisibility(View.GONE);
			task.activity.emptyHintView.setVisibility(View.VISIBLE);
			task.activity.listView.setVisibility(View.GONE);
			task.activity.statusView.setVisibility(View.GONE);
			
			if (task.activity.loadingDialog != null && task.activity.loadingDialog.isShowing()) {
				task.activity.loadingDialog.dismiss();
				task.activity.resetLoading();
			}
			task.activity.updateViews();
		} else task.activity.startLoading();
	}
}
