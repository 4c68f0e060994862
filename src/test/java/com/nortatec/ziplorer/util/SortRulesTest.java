/*
 * Checks FileComparator on SimpleFileItems and ZipEntryComparator on the entries of a zip built
 * from the same four names, sizes and dates. Both must give the same order for every key, order
 * and folder rule, compared as space-joined names.
 */
package com.nortatec.ziplorer.util;

import static org.junit.Assert.assertEquals;

import com.nortatec.ziplorer.data.DotDotFolderItem;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.SimpleFileItem;
import com.nortatec.ziplorer.zip.ZipArchive;
import com.nortatec.ziplorer.zip.ZipEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The file list and the zip list sort by one rule: key 0 name, 1 date, 2 type, 3 size. */
@RunWith(RobolectricTestRunner.class)
public class SortRulesTest {
    /**
     * These are parallel arrays: index i gives the name, the size and the year of one item.
     */
    static final String[] NAMES = {"B", "a.txt", "C.jpg", "b.apk"}; // "B" is the folder
    static final int[] SIZES = {0, 30, 10, 20};
    static final int[] YEARS = {2000, 2003, 2001, 2002};

    /**
     * Returns midnight on 1 January of the item's year, in the default time zone.
     */
    static long time(int i) {
        return new GregorianCalendar(YEARS[i], 0, 1).getTimeInMillis();
    }

    static String sortItems(int key, int order, boolean foldersFirst, boolean withUp) {
        List<FileItem> items = new ArrayList<FileItem>();
        for (int i = 0; i < NAMES.length; i++)
            items.add(new SimpleFileItem("/d", NAMES[i], SIZES[i], time(i), i == 0));
        if (withUp) items.add(new DotDotFolderItem());
        Collections.sort(items, new FileComparator(key, order, foldersFirst));
        StringBuilder sb = new StringBuilder();
        for (FileItem item : items) sb.append(item.name).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void fileItemsSortByKeyAndOrderWithFoldersFirstAndUpRowOnTop() {
        // Worked orders: key 1 ascending runs 2001, 2002, 2003 (C.jpg, b.apk, a.txt); key 2 sorts
        // by extension apk, jpg, txt; key 3 with order 1 runs 30, 20, 10 bytes. Names compare
        // without regard to case, and .. stays first.
        assertEquals(".. B a.txt b.apk C.jpg", sortItems(0, 0, true, true));
        assertEquals(".. B C.jpg b.apk a.txt", sortItems(1, 0, true, true));
        assertEquals(".. B b.apk C.jpg a.txt", sortItems(2, 0, true, true));
        assertEquals(".. B a.txt b.apk C.jpg", sortItems(3, 1, true, true));
        // With foldersFirst off, the folder B sorts among the files by name, descending here,
        // while the up row still leads.
        assertEquals(".. C.jpg b.apk B a.txt", sortItems(0, 1, false, true));
    }

    @Test
    public void zipEntriesSortLikeFileItemsForEveryKeyOrderAndFolderRule() throws Exception {
        File zip = File.createTempFile("sort", ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (int i = 0; i < NAMES.length; i++) {
            // The folder is written as a d/B/ entry with a trailing slash, and the other names as
            // files under d/.
            java.util.zip.ZipEntry e = new java.util.zip.ZipEntry("d/" + NAMES[i] + (i == 0 ? "/" : ""));
            e.setTime(time(i));
            out.putNextEntry(e);
            out.write(new byte[SIZES[i]]);
        }
        out.close();
        List<ZipEntry> entries = Collections.list(new ZipArchive(zip.getPath(), "utf-8").entries());
        for (int key = 0; key < 4; key++)
            for (int order = 0; order < 2; order++)
                for (boolean foldersFirst : new boolean[] {true, false}) {
                    Collections.sort(entries, new ZipEntryComparator(key, order, foldersFirst));
                    StringBuilder sb = new StringBuilder();
                    // Strips the d/ prefix and the folder's trailing slash so the names line up
                    // with the SimpleFileItem names.
                    for (ZipEntry e : entries) sb.append(e.getName().replaceAll("^d/|/$", "")).append(' ');
                    assertEquals(key + "/" + order + "/" + foldersFirst,
                            sortItems(key, order, foldersFirst, false), sb.toString().trim());
                }
    }
}
