package com.nortatec.ziplorer.util;

import com.nortatec.ziplorer.data.AppProcess;

import java.util.Comparator;

/**
 * 
 * Comparator of running processes based on both importance and process name.
 * 
 *
 */
public final class ProcessComparator implements Comparator
{
    /**
     * Never changed from 1, so ties on importance always sort by name ascending.
     */
    private int direction = 1;


    /**
     * Larger importance values come first. Equal values are ordered by process name ignoring case.
     */
    public final int compare(Object object1, Object object2)
    {
        AppProcess process1 = (AppProcess)object1;
        AppProcess process2 = (AppProcess)object2;
        
        if (process2.importance < process1.importance)
        {
            return -1;
        }
        else if (process2.importance == process1.importance)
        {
            long cmp = process1.processName.compareToIgnoreCase(process2.processName);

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
