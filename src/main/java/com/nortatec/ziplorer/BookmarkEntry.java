/*
 * Holds one bookmark's title and path, with a flag set at construction when the path exists on
 * disk at that moment; markMissing can clear the flag later, and the list adapter reads it to dim
 * the row.
 */
package com.nortatec.ziplorer;

import java.io.File;

final class BookmarkEntry {
	final BookmarksListActivity activity;
	private int id = 0;
	private String title = null;
	private String path = null;
	private long createdAt = 0;
	boolean exists = false;

	public BookmarkEntry(BookmarksListActivity activity, int id, String title, String path, long ts) {
		this.activity = activity;
		this.id = id;
		this.title = title;
		this.path = path;
		this.createdAt = ts;
		File file = new File(path);
		if (file.exists()) {
			exists = true;
		}
	}

	final void markMissing() {
		exists = false;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getPath() {
		return this.path;
	}

	public final boolean isExisting() {
		return this.exists;
	}
}
