/*
 * Dialog button listener whose click handler has an empty body, so pressing its button runs no
 * code from this class.
 */
package com.nortatec.ziplorer.base;

import android.content.DialogInterface;

/**
 * 
 * Does nothing when clicked.
 * 
 *
 */
final class NoOpListener implements DialogInterface.OnClickListener
{
    final ZiplorerListActivity ziplorerListActivity;
    
    NoOpListener(final ZiplorerListActivity ziplorerListActivity)
    {
        this.ziplorerListActivity = ziplorerListActivity;
    }
    
    /**
     * Leaves the activity and any settings untouched.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
