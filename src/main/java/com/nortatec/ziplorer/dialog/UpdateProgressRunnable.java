/*
 * Carries one set of progress arguments from updateProgress to the dialog's Handler and replays
 * them into applyProgress; the fields are final, so each post keeps its own values.
 */
package com.nortatec.ziplorer.dialog;

final class UpdateProgressRunnable implements Runnable {
	final TaskProgressDialog dialog;
	private final String text;
	private final int progress;
	private final int max;
	private final String subText;
	private final int subProgress;
	private final int subMax;

	UpdateProgressRunnable(TaskProgressDialog progressDialog,
			String text, int progress, int max, String subText,
			int subProgress, int subMax) {
		dialog = progressDialog;
		this.text = text;
		this.progress = progress;
		this.max = max;
		this.subText = subText;
		this.subProgress = subProgress;
		this.subMax = subMax;
	}

	public final void run() {
		dialog.applyProgress(text, progress, max, subText, subProgress,
				subMax);
	}
}
