package com.nortatec.ziplorer.base;

import android.content.DialogInterface;

/**
 * 
 * Opens the app's market page from the activity.
 * 
 *
 */
final class CleanupListener implements DialogInterface.OnClickListener
{
    /**
     * The activity that opens the market page; it stays open afterwards.
     */
    final ZiplorerListActivity ziplorerListActivity;
    
    CleanupListener(final ZiplorerListActivity ziplorerListActivity)
    {
        this.ziplorerListActivity = ziplorerListActivity;
    }
    
    /**
     * Opens the market page only. The activity is not finished.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        ziplorerListActivity.openMarketPage(ziplorerListActivity);
    }
}
