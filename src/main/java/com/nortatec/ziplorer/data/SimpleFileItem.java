/*
 * File-list entry built from plain values rather than from disk. readable, writable and hidden are
 * fixed; only the name, path, size, date and directory flag come from the caller.
 */
package com.nortatec.ziplorer.data;

public final class SimpleFileItem extends FileEntry {

    public SimpleFileItem(String name) {
        // Name-only form: a directory with a null parentPath, zero size and zero date, so dateText
        // ends up empty.
        this(null, name, 0, 0, true);
    }

	public SimpleFileItem(String parentPath, String name, long fileSize, long fileDate, boolean directory) {
		super();

		owner = "local_user:com.nortatec.ziplorer";
		this.parentPath = parentPath;
		this.name = name;
		this.size = fileSize;
		this.lastModified = fileDate;
		this.directory = directory;

        readable = true;
        writable = true;
        hidden = false;

            // Here zero size shows as "0" without a unit, unlike LocalFileItem.
            if (size > 0) sizeText = formatSize(size);
            else sizeText = "0";

        if(lastModified > 0) dateText = formatDate(lastModified);
        else dateText = "";

        checked = false;

        extension = extensionOf(this.name);
	}
}
