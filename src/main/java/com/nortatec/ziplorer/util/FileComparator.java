/*
 * Orders FileItem objects for a file list. A ".." folder always sorts first. When folders come
 * first, folders sort before files and, among themselves, only by name. Everything else is ordered
 * by the chosen mode: 1 by modification time, 2 by extension, 3 by size, any other value by name.
 * The direction flips only these mode-based results, never the ".." or folder-before-file rules.
 */
package com.nortatec.ziplorer.util;

import com.nortatec.ziplorer.data.FileItem;

import java.util.Comparator;

/**
 * 
 * Comparator based on sorting preference.
 * 
 *
 */
public final class FileComparator implements Comparator
{
    private int sortMode;
    /**
     * Multiplier on mode-based results: 1 keeps the natural order, -1 reverses it.
     */
    private int direction = 1;
    private boolean foldersFirst = true;
    
    
    /**
     * Direction 0 means ascending (1); any other value, not just 1, means descending (-1).
     */
    public FileComparator(int sortMode, int direction, boolean foldersFirst) {
        this.sortMode = sortMode;
        
        if (0 == direction)
        {
            this.direction = 1;
        }
        else
        {
            this.direction = -1;
        }
        
        this.foldersFirst = foldersFirst;
    }


    public final int compare(Object leftItem, Object rightItem)
    {
        FileItem fileItemLeft = (FileItem)leftItem;
        FileItem fileItemRight = (FileItem)rightItem; 
        
        boolean leftIsFolder = fileItemLeft.isDirectory();
        boolean rightIsFolder = fileItemRight.isDirectory();

        String leftTitle = fileItemLeft.name;
        String rightTitle = fileItemRight.name;
        
        // Checked before the folder rule and not multiplied by direction, so ".." heads the list
        // in both orders.
        if (leftIsFolder && leftTitle.equals(".."))
        {
            return -1;
        }
        else if (rightIsFolder && rightTitle.equals(".."))
        {
            return 1;
        }

        // Folder-before-file returns a bare -1 or 1, so a descending sort still lists folders
        // first.
        if (this.foldersFirst)
        {
            if (leftIsFolder)
            {
                if (rightIsFolder)
                {
                    // Folder pairs use names whatever sortMode is, so sorting by size or date
                    // leaves folders alphabetical.
                    long cmp = fileItemLeft.name.compareToIgnoreCase(fileItemRight.name);

                    if (0 > cmp)
                    {
                        return -1 * this.direction;
                    }
                    else if (0 == cmp)
                    {
                        return 0 * this.direction;
                    }
                    else
                    {
                        return 1 * this.direction;
                    }
                }
                else
                {
                    // left is folder, right is file
                    return -1;
                }
            }
            else if (rightIsFolder)
            {
                // left is file, right is folder
                return 1;
            }
        }
        
        // both are files, or folders are not sorted first
        long res = 0;
        // Sign only (-1, 0, 1); comparing the long difference to zero avoids truncating it to int.
        int result = 0;

        switch (this.sortMode)
        {
        // Difference is right minus left, so a newer left item yields -1 in ascending order: left
        // 2000, right 1000 gives res -1000, result 1, so newest comes first.
        case 1:
            res = fileItemRight.lastModified - fileItemLeft.lastModified;
            
            if (0 < res)
            {
                result = -1 * this.direction; 
            }
            else if (0 == res)
            {
                result = 0 * this.direction;
            }
            else
            {
                result = 1 * this.direction; 
            }

            break;
        
        // Extension comparison ignores case, so "TXT" and "txt" tie.
        case 2:
            res = fileItemLeft.extension.compareToIgnoreCase(fileItemRight.extension);
            
            if (0 > res)
            {
                result = -1 * this.direction;
            }
            else if (0 == res)
            {
                result = 0 * this.direction;
            }
            else
            {
                result = 1 * this.direction;
            }
            
            break;

        case 3:
            // Same reversed difference as the date case: with ascending direction, larger files
            // come first.
            res = fileItemRight.size - fileItemLeft.size;

            if (0 < res)
            {
                result = -1 * this.direction; 
            }
            else if (0 == res)
            {
                result = 0 * this.direction;
            }
            else
            {
                result = 1 * this.direction; 
            }

            break;

        // Mode 0 and any unknown mode fall back to a case-insensitive name comparison.
        default:
            res = fileItemLeft.name.compareToIgnoreCase(fileItemRight.name);
            
            if (0 > res) 
            {
                result = -1 * this.direction;
            }
            else if (0 == res)
            {
                result = 0 * this.direction;
            }
            else
            {
                result = 1 * this.direction;
            }
            
            break;
        }

        return result;
    }
}
