/*
 * Orders app entries by label ignoring case, or by last-modified time, ascending or reversed. The
 * constructor turns the direction flag into a sign, and compare maps each key's comparison to -1,
 * 0 or 1, times that sign.
 */
package com.nortatec.ziplorer.util;

import com.nortatec.ziplorer.data.AppEntry;

import java.util.Comparator;

/**
 * 
 * Comparator based on sorting preference.
 * 
 *
 */
public final class AppEntryComparator implements Comparator
{
    private int sortMode;
    /**
     * Always 1 or -1 after construction.
     */
    private int direction = 1;
    
    public AppEntryComparator(int sortMode, int direction)
    {
        this.sortMode = sortMode;
        
        // Only 0 means ascending; any other value, such as 1 or 2, reverses every result.
        if (0 == direction)
        {
            this.direction = 1;
        }
        else
        {
            this.direction = -1;
        }
    }

    public final int compare(Object object1, Object object2)
    {
        AppEntry entry1 = (AppEntry)object1;
        AppEntry entry2 = (AppEntry)object2;
        
        int result = 0;
        long long_res = 0;
        
        switch (this.sortMode)
        {
         // Unknown modes fall back to label order.
         default:
         case 0:
             long_res = entry1.label.compareToIgnoreCase(entry2.label);
             
             if (0 > long_res) 
             {
                 result = -1 * this.direction;
             }
             else if (0 == long_res)
             {
                 result = 0 * this.direction;
             }
             else
             {
                 result = 1 * this.direction;
             }
             
             break;
             
         case 1:
             // The difference is second minus first, so times 100 and 200 give 100 and result -1:
             // the older entry comes first.
             long_res = entry2.lastModifiedTime - entry1.lastModifiedTime;
             
             if (0 < long_res)
             {
                 result = -1 * this.direction; 
             }
             else if (0 == long_res)
             {
                 result = 0 * this.direction;
             }
             else
             {
                 result = 1 * this.direction; 
             }

             break;
        }

        return result ;
    }
}
