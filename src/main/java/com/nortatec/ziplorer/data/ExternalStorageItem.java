/*
 * Directory entry for an external SD card root. It copies only the parent path and name from the
 * given File and sets fixed values for the rest.
 */
package com.nortatec.ziplorer.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortatec.ziplorer.R;

import java.io.File;

public final class ExternalStorageItem extends FileItem {

	public ExternalStorageItem(File file){
		super();

		label = "External SD Card";

		owner = "local_user:com.nortatec.ziplorer";
		parentPath = file.getParent();
		name = file.getName();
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
        // Uses the same sdcard folder drawable as DeviceStorageItem, so the label is the visible
        // difference.
        Bitmap b = BitmapFactory.decodeResource(res, R.drawable.ficon_folder_sdcard);
        return b;
	}
}
