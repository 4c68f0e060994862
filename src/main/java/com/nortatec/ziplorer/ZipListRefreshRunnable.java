package com.nortatec.ziplorer;

/**
 * Posts a resync of the zip list's check state.
 */
final class ZipListRefreshRunnable implements Runnable {
	final ZipListActivity activity;
	
	ZipListRefreshRunnable(ZipListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void run() {
		activity.syncCheckState();
	}
}
