/*
 * Dialog button handler that sets the bookmarks activity's selectedBookmark to null, whichever
 * button was pressed, so no bookmark stays selected afterwards.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ClearSelectionListener
implements android.content.DialogInterface.OnClickListener
{
    
    final BookmarksListActivity activity;
    
    ClearSelectionListener(BookmarksListActivity bookmarkslistactivity)
    {
        activity = bookmarkslistactivity;
    }
    
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.selectedBookmark = null;
    }
}
