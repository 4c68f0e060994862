/*
 * Dialog button handler that deletes the activity's selected bookmark. Any exception from
 * deleteSelectedBookmark is caught and turned into a short error toast instead of leaving the
 * click handler.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteBookmarkListener
implements android.content.DialogInterface.OnClickListener
{
    
    final BookmarksListActivity activity;
    
    DeleteBookmarkListener(BookmarksListActivity bookmarkslistactivity)
    {
        activity = bookmarkslistactivity;
    }
    
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        try
        {
            activity.deleteSelectedBookmark();
        }
        catch (Exception exception)
        {
            activity.showToast(activity.getString(R.string.toast_message_error), Toast.LENGTH_SHORT);
        }
    }
}
