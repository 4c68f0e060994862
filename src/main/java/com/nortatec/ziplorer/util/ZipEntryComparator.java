package com.nortatec.ziplorer.util;

import com.nortatec.ziplorer.zip.ZipEntry;

import java.util.Comparator;

/**
 * Sorts zip entries by the same keys, direction and folders-first rule as FileComparator, since
 * the zip list maps its rows back to these entries by position.
 */
public final class ZipEntryComparator implements Comparator
{
    private int sortMode;
    /**
     * 1 gives ascending order and -1 descending; 0 maps to 1 and anything else to -1.
     */
    private int direction = 1;
    private boolean foldersFirst = true;

    public ZipEntryComparator(int sortMode, int direction, boolean foldersFirst)
    {
        this.sortMode = sortMode;
        this.direction = (0 == direction) ? 1 : -1;
        this.foldersFirst = foldersFirst;
    }

    /**
     * Mode 1 sorts by date, 2 by type (extension), 3 by size and any other mode by name ignoring
     * case. With folders first, a folder precedes a file whatever the direction, and folders among
     * themselves sort by name only.
     */
    public final int compare(Object leftItem, Object rightItem)
    {
        ZipEntry left = (ZipEntry) leftItem;
        ZipEntry right = (ZipEntry) rightItem;

        if (foldersFirst && left.isDirectory() != right.isDirectory())
            return left.isDirectory() ? -1 : 1;

        long res;
        if (foldersFirst && left.isDirectory())
            res = nameOf(left).compareToIgnoreCase(nameOf(right));
        else if (sortMode == 1)
            res = left.getTime() - right.getTime();
        else if (sortMode == 2)
            res = typeOf(left).compareToIgnoreCase(typeOf(right));
        else if (sortMode == 3)
            res = left.getSize() - right.getSize();
        else
            res = nameOf(left).compareToIgnoreCase(nameOf(right));
        return Long.signum(res) * direction;
    }

    /**
     * The last name segment without a folder's trailing "/", as a FileItem's name.
     */
    private static String nameOf(ZipEntry entry)
    {
        String name = entry.getName();
        if (entry.isDirectory())
            name = name.substring(0, name.length() - 1);
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * The extension as a FileItem keeps it: "" for a folder or a name without a dot.
     */
    private static String typeOf(ZipEntry entry)
    {
        String name = nameOf(entry);
        int dot = name.lastIndexOf('.');
        return (entry.isDirectory() || dot < 0) ? "" : name.substring(dot + 1);
    }
}
