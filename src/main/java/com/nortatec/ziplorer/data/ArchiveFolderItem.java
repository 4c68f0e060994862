package com.nortatec.ziplorer.data;

/** Named only by SetFolderListActivity's filter, which keeps archive rows out of the folder list. */
public abstract class ArchiveFolderItem extends FileItem {
}
