package com.nortatec.ziplorer.util;

import com.nortatec.ziplorer.data.DatedEntry;

import java.util.Comparator;

/**
 * 
 * Comparator based on both date and name.
 * 
 *
 */
public final class DateNameComparator implements Comparator
{
    /**
     * Never changed from 1, so ties on date always sort by name ascending.
     */
    private int direction = 1;


    /**
     * Newer dates come first. Equal dates are ordered by name ignoring case.
     */
    public final int compare(Object object1, Object object2)
    {
        DatedEntry localFileItem1 = (DatedEntry)object1;
        DatedEntry localFileItem2 = (DatedEntry)object2;
        
        if (localFileItem2.date < localFileItem1.date)
        {
            return -1;
        }
        else if (localFileItem2.date == localFileItem1.date)
        {
            long cmp = localFileItem1.name.compareToIgnoreCase(localFileItem2.name);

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
            return 1;
        }
    }
}
