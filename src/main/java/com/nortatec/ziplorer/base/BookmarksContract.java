/*
 * Publishes the content URI for bookmarks, so implementing classes can use it unqualified.
 */
package com.nortatec.ziplorer.base;

import android.net.Uri;

public interface BookmarksContract
{

    public static final Uri bookmarksUri = Uri.parse("content://com.nortatec.ziplorer.provider.bookmarks/bookmarks");

}
