/*
 * Holds the file items picked for copy or cut, a path map for quick membership tests, and a flag
 * telling whether the pending operation is a cut. Items and paths are filled by addItems and
 * emptied by clear together, so contains agrees with the item list.
 */
package com.nortatec.ziplorer;

import com.nortatec.ziplorer.data.FileItem;

import java.util.ArrayList;
import java.util.HashMap;

final class ClipboardBuffer {

	final FileListActivity activity;

	private ArrayList<FileItem> items = null;
	private HashMap<String, String> paths = null;
	private boolean cutMode = false;

	public ClipboardBuffer(FileListActivity activity) {

		this.activity = activity;
	
		this.items = null;
		this.paths = null;
		this.cutMode = false;

		this.items = new ArrayList<FileItem>();
		this.paths = new HashMap<String, String>();
	}

	public final FileItem getItem(int index) {
		return this.items.get(index);
	}

	public final void addItems(ArrayList<FileItem> copiedList) {

		items.addAll(copiedList);

		// Keys and values are both parentPath + "/" + name, so adding an item twice duplicates it
		// in items but leaves a single key here.
		for (FileItem item : copiedList) {
			String path = item.parentPath + "/" + item.name;
			paths.put(path, path);
		}
	}

	public final void setCutMode(boolean cutMode) {
		this.cutMode = cutMode;
	}

	public final boolean isCutMode() {
		return this.cutMode;
	}

	public final boolean contains(String path) {
		return this.paths.containsKey(path);
	}

	public final boolean isEmpty() {
		return this.items.isEmpty();
	}

	public final int size() {
		return this.items.size();
	}

	public final void clear() {
		this.items.clear();
		this.paths.clear();
	}

	public final ArrayList<FileItem> getItems() {
		return items;
	}
}
