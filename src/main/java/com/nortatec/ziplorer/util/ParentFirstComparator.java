/*
 * Compares plain name strings case-insensitively in a chosen direction, with ".." always placed
 * first regardless of direction.
 */
package com.nortatec.ziplorer.util;

import java.util.Comparator;

/**
 * Sorts names case-insensitively, keeping ".." first.
 */
public final class ParentFirstComparator implements Comparator
{
    private int direction = 1;
    
    
    /**
     * 0 selects ascending; any other value reverses the name order.
     */
    public ParentFirstComparator(int direction)
    {
        if (0 == direction)
        {
            this.direction = 1;
        }
        else
        {
            this.direction = -1;
        }
    }

    public final int compare(final Object object1, final Object object2)
    {
        String name1 = (String)object1;
        String name2 = (String)object2;
        
        // Tested before name comparison, so ".." precedes everything in both directions.
        if (name1.equals(".."))
        {
            return -1;
        }
        else if (name2.equals(".."))
        {
            return 1;
        }
        
        {
            // Only the sign of the comparison is kept, then multiplied by direction, e.g. "a" vs
            // "B" gives -1 ascending, 1 descending.
            long cmp = name1.compareToIgnoreCase(name2);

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
    }
}
