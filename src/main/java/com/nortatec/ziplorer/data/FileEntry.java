/*
 * Gives a file-list entry its icon bitmap and an intent to view it in another app, using the state
 * fields and helpers of FileItem.
 */
package com.nortatec.ziplorer.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.nortatec.ziplorer.R;

import java.io.File;

public class FileEntry extends FileItem
{
	@Override
	public final Bitmap loadIcon(Context context)
	{
		if (directory)
		{
			if (readable)
			{
				if (marked)
				{
					return BitmapFactory.decodeResource(context.getResources(), R.drawable.ficon_folder_bookmarked);
				}
				else
				{
					return BitmapFactory.decodeResource(context.getResources(), R.drawable.ficon_folder_normal);
				}
			}
			else
			{
				return BitmapFactory.decodeResource(context.getResources(), R.drawable.ficon_folder_locked);
			}
		}
		else
		{
			if (extension != null && extension.length() > 0)
			{
				if (preview != null)
				{
					return preview;
				}
				else
				{
					Bitmap result = null;
					// A loaded preview wins. Otherwise the drawable is looked up by name, so
					// extension "pdf" looks for ficon_pdf, and getIdentifier's 0 (no such
					// resource) falls back to ficon_unknown. Each call decodes a fresh bitmap.
					String fileImgName = "ficon_" + extension.toLowerCase();
					int resId = context.getResources().getIdentifier(fileImgName, "drawable",context.getPackageName());
					if (resId == 0)
						resId = R.drawable.ficon_unknown;
					result = BitmapFactory.decodeResource(context.getResources(),resId);
					return result;
				}
			}
			else
			{
				return BitmapFactory.decodeResource(context.getResources(),R.drawable.ficon_unknown);
			}
		}
	}
	
	public final Intent createOpenIntent() throws Exception
	{
		String uriPath = getPath();
		Uri uri = Uri.parse(uriPath);
		String scheme = uri.getScheme();
		try
		{
			// A path with no scheme, such as /sdcard/a.txt, becomes a file Uri, and a path that
			// already has a scheme is kept as parsed. The MIME type may be empty for unknown
			// extensions.
			if (scheme==null) uri = Uri.fromFile(new File(uriPath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri,getMimeType());
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			return intent;
		}
		catch (Exception e)
		{
			throw new Exception("Intent Error");
		}
	}
}
