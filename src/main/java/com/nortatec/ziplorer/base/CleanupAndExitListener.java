package com.nortatec.ziplorer.base;

import android.content.DialogInterface;

/**
 * 
 * Opens the market page and finishes the activity.
 * 
 *
 */
final class CleanupAndExitListener implements DialogInterface.OnClickListener
{
    /**
     * The activity that opens the market page before it is finished.
     */
    final ZiplorerListActivity ziplorerListActivity;
    
    CleanupAndExitListener(final ZiplorerListActivity ziplorerListActivity)
    {
        this.ziplorerListActivity = ziplorerListActivity;
    }
    
    /**
     * Opens the market page first and then finish(), so the page is started from a live activity.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        ziplorerListActivity.openMarketPage(ziplorerListActivity);
        ziplorerListActivity.finish();
    }
}
