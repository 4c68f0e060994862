/*
 * Handles a long press on a bookmark row: an in-range position becomes the activity's
 * selectedBookmark and dialog 810 is shown. It returns true for every position, so the long press
 * is always consumed.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkLongClickListener
implements android.widget.AdapterView.OnItemLongClickListener
{
    
    final BookmarksListActivity activity;
    
    BookmarkLongClickListener(BookmarksListActivity bookmarkslistactivity)
    {
        activity = bookmarkslistactivity;
    }
    
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        if (i >= 0 && i < activity.bookmarks.size())
        {
            if (activity.selectedBookmark != null)
            {
                activity.selectedBookmark = null;
            }
            activity.selectedBookmark = (BookmarkEntry) activity.bookmarks.get(i);
            if (activity.selectedBookmark != null)
            {
                activity.showDialog(810);
            }
        }
        return true;
    }
}
