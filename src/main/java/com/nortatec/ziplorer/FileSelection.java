/*
 * Pairs a File with a selection flag that starts false and can only be set, never cleared, through
 * select().
 */
package com.nortatec.ziplorer;

import java.io.File;

final class FileSelection {

	final FileListActivity activity;

	private File file;
	private boolean selected;

	public FileSelection(FileListActivity activity, File file) {

		this.activity = activity;
	
		this.file = file;
		this.selected = false;
	}

	public final File getFile() {
		return file;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void select() {
		selected = true;
	}
}
