/*
 * Directory entry for a device storage root. It is built from a File, but everything except the
 * path parts gets a fixed value, so no size, date or permission is read from disk.
 */
package com.nortatec.ziplorer.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortatec.ziplorer.R;

import java.io.File;

/**
 * Элемент для перехода к хранилищу устройства.
 */
public final class DeviceStorageItem extends FileItem {

	public DeviceStorageItem(File file){
		super();

		label = "Device Storage";

		owner = "local_user:com.nortatec.ziplorer";
		// For a root such as "/", getParent() is null.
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
    public Bitmap loadIcon(Context context){
        Resources res = context.getResources();
        Bitmap b = BitmapFactory.decodeResource(res, R.drawable.ficon_folder_sdcard);
        return b;
	}
}
