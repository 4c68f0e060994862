package com.nortatec.ziplorer.dialog;

/**
 * Posted by the plain (mode 0) constructors, so onReady runs once the subclass has set its fields.
 */
final class ReadyRunnable implements Runnable {
	final TaskProgressDialog dialog;

	ReadyRunnable(TaskProgressDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		dialog.onReady();
	}
}
