package com.nortatec.ziplorer.base;

import android.content.DialogInterface;

/**
 * 
 * Performs cleanup and finishes the activity.
 * 
 *
 */
final class CleanupAndExitListener implements DialogInterface.OnClickListener
{
    /**
     * The activity whose cleanup runs before it is finished.
     */
    final ZiplorerListActivity ziplorerListActivity;
    
    CleanupAndExitListener(final ZiplorerListActivity ziplorerListActivity)
    {
        this.ziplorerListActivity = ziplorerListActivity;
    }
    
    /**
     * Runs cleanup first and then finish(), so the cleanup still has a live activity to work on.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        ziplorerListActivity.openMarketPage(ziplorerListActivity);
        ziplorerListActivity.finish();
    }
}
