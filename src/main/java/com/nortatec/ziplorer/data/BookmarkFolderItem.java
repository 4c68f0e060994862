/*
 * Folder-bookmark entry whose only behaviour here is its icon; all other state comes from
 * FileItem.
 */
package com.nortatec.ziplorer.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortatec.ziplorer.R;

/**
 * Элемент закладки на папку.
 */
public final class BookmarkFolderItem extends FileItem {

    /**
     * Decodes a fresh bitmap from resources on every call; nothing is cached.
     */
    @Override
    public Bitmap loadIcon(Context context) {
        Resources res = context.getResources();
        Bitmap b = BitmapFactory.decodeResource(res, R.drawable.ficon_folder_bookmark);
        return b;
    }
}
