package com.nortatec.ziplorer.base;

import android.content.DialogInterface;

/**
 * 
 * Performs the 'cleanup' operation of the activity.
 * 
 *
 */
final class CleanupListener implements DialogInterface.OnClickListener
{
    /**
     * The activity to clean up; it stays open afterwards.
     */
    final ZiplorerListActivity ziplorerListActivity;
    
    CleanupListener(final ZiplorerListActivity ziplorerListActivity)
    {
        this.ziplorerListActivity = ziplorerListActivity;
    }
    
    /**
     * Runs cleanup only. The activity is not finished.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        ziplorerListActivity.openMarketPage(ziplorerListActivity);
    }
}
