/*
 * Calls syncCheckState on the zip list activity when run, so posting it defers that call.
 */
package com.nortatec.ziplorer;

final class ListInitRunnable implements Runnable {
	final ZipListActivity activity;
	
	ListInitRunnable(ZipListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void run() {
		activity.syncCheckState();
	}
}
