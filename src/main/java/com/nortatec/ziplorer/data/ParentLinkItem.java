/*
 * Fixed ".." directory entry with an empty parentPath, no size or date text and full read/write
 * flags. Its icon is decoded from the folder-parent drawable on each loadIcon call.
 */
package com.nortatec.ziplorer.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortatec.ziplorer.R;

public final class ParentLinkItem extends FileItem {

	public ParentLinkItem(){
		super();
		owner = "local_user:com.nortatec.ziplorer";
		// An empty parentPath with the name ".." means the entry holds no resolvable path of its
		// own.
		parentPath = "";
		name = "..";
		size = 0;
		hidden = false;
		readable = true;
		writable = true;
        lastModified = 0;
		directory = true;
        sizeText = "";
        dateText = "";
        checked = false;
        extension = "";
	}

    @Override
    public Bitmap loadIcon(Context context) {
        Resources res = context.getResources();
        Bitmap b = BitmapFactory.decodeResource(res, R.drawable.ficon_folder_parent);
        return b;
    }
}
