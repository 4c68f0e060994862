/*
 * Dialog button listener that only finishes the held activity, without opening the market page
 * first as CleanupAndExitListener does.
 */
package com.nortatec.ziplorer.base;

import android.content.DialogInterface;

/**
 * 
 * Exits the application.
 * 
 *
 */
final class ExitListener implements DialogInterface.OnClickListener
{
    final ZiplorerListActivity ziplorerListActivity;
    
    ExitListener(final ZiplorerListActivity ziplorerListActivity)
    {
        this.ziplorerListActivity = ziplorerListActivity;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        ziplorerListActivity.finish();
    }
}
