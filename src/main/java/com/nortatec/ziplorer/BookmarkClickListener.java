/*
 * Handles a tap on a bookmark row: an in-range position becomes the activity's selection, whose
 * path is then opened through returnDirectory if it still exists, or dialog 811 is shown if not.
 * Positions outside the bookmark list are ignored.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

final class BookmarkClickListener implements android.widget.AdapterView.OnItemClickListener
{
    
    final BookmarksListActivity activity;
    
    BookmarkClickListener(BookmarksListActivity bookmarkslistactivity)
    {
        activity = bookmarkslistactivity;
    }
    
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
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
                if (activity.selectedBookmark.isExisting())
                    activity.returnDirectory(activity.selectedBookmark.getPath());
                else
                    activity.showDialog(811);
            }
        }
    }
}
