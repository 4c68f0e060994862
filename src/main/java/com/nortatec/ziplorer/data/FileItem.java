/*
 * Holds the shared state of one entry in a file listing: name, parent path, size, date,
 * permissions, selection and bookmark marks, and an optional preview. It also supplies the
 * formatting helpers that subclasses use to fill that state. Subclasses set the fields and provide
 * loadIcon, while the path, extension and MIME type are derived on demand from name, parentPath
 * and extension.
 */
package com.nortatec.ziplorer.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class FileItem
{
	public  String  dateText;
	public  String  name;
	public  String  extension;
	public  String  parentPath;
	public  String  sizeText;
	public  String  owner;
	public  String  label;
	public  long    size;
	public  long    lastModified;
	
	protected boolean directory;
	
	protected boolean writable = true;
	protected boolean readable = true;
	protected boolean hidden = false;
	protected boolean checked = false;
	protected boolean marked = false;
	
	protected Bitmap  preview = null;
	
	protected boolean hasPreview = false;
	protected boolean isImage = false;
	
	public abstract Bitmap loadIcon(Context context);
	
	public final String getPath()
	{
		// Joins with a slash and then collapses every // in the result, so parent "/" and name "a"
		// give /a rather than //a.
		return (parentPath + "/" + name).replace("//", "/");
	}
	
	/**
	 * Divides by 1024 with integer truncation at each step and stops at GB. For example, 1536
	 * gives 1KB, and 5,000,000 gives 4882 and then 4MB. Anything from 1024 GB up still prints in
	 * GB.
	 */
	public static String formatSize(long size)
	{
		long nowSize = size;
		if (nowSize < 1024)
		{
			return nowSize + "B";
		}
		else
		{
			nowSize /= 1024;
			if (nowSize < 1024)
			{
				return nowSize + "KB";
			}
			else
			{
				nowSize /= 1024;
				if (nowSize < 1024)
				{
					return nowSize + "MB";
				}
				else
				{
					nowSize /= 1024;
					return nowSize + "GB";
				}
			}
		}
	}

	
	/**
	 * Reads the directory flag, so that flag must be set before this is called; directories get an
	 * empty string. With no dot, lastIndexOf returns -1, which makes index 0 and the result empty.
	 * "a.tar.GZ" gives "gz", and a trailing dot gives "".
	 */
	protected final String extensionOf(String name)
	{
		String result = "";
		
		if (!directory)
		{
			int index = name.lastIndexOf(".")+1;
			if (index > 0)
				result = name.substring(index);
			result = result.toLowerCase();
		}
		
		return result;
	}
	
	protected static String formatDate(long milliSeconds)
	{
    Calendar calndt = new GregorianCalendar();
    calndt.setTimeInMillis(milliSeconds);
    // Uses a 12-hour clock with an AM/PM marker, unlike the 24-hour date text in AppEntry.
    return DateFormat.format("yyyy-MM-dd hh:mmaa",calndt).toString();
	}
	
	public final void setSelected(boolean value)
	{
		checked = value;
	}
	
	public final void setMarked(boolean value)
	{
		marked = value;
	}
	
	public final boolean isSelected()
	{
		return checked;
	}
	
	public final boolean isDirectory()
	{
		return directory;
	}
	
	public final boolean isHidden()
	{
		return hidden;
	}
	
	public final boolean isWritable()
	{
		return writable;
	}
	
	public final boolean isAccessible()
	{
		return readable;
	}
	
	public final boolean isMarked()
	{
		return marked;
	}
	
	public final boolean isThumbnailable()
	{
		return hasPreview;
	}
	
	public final boolean isImage()
	{
		return isImage;
	}
	
	/**
	 * Asks the platform MimeTypeMap first and consults the table below only when it returns null.
	 * No extension, or an unlisted one, yields an empty string, never null. Matching is
	 * case-sensitive, which works because extensionOf lowercases.
	 */
	public final String getMimeType()
	{
		String result = "";
		if (extension != null && extension.length() > 0)
		{
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			result = mime.getMimeTypeFromExtension(extension);
			if (result == null)
			{
				// Custom MIME Types
				if (extension.equals("hwp"))
				{
					result = "application/x-hwp";
				}
				else if (extension.equals("gul"))
				{
					result = "application/gul";
				}
				else if (extension.equals("htm"))
				{
					result = "text/html";
				}
				else if (extension.equals("html"))
				{
					result = "text/html";
				}
				else if (extension.equals("htmls"))
				{
					result = "text/html";
				}
				else if (extension.equals("js"))
				{
					result = "application/x-javascript";
				}
				else if (extension.equals("jsp"))
				{
					result = "application/jsp";
				}
				else if (extension.equals("jar"))
				{
					result = "x-java-archive";
				}
				else if (extension.equals("wml"))
				{
					result = "application/vnd.wap.wml";
				}
				else if (extension.equals("wmls"))
				{
					result = "application/vnd.wap.wmlscript";
				}
				else if (extension.equals("wmlc"))
				{
					result = "application/vnd.wap.wmlc";
				}
				else if (extension.equals("wmlsc"))
				{
					result = "application/vnd.wap.wmlscript";
				}
				else if (extension.equals("wbmp"))
				{
					result = "application/vnd.wap.wbmp";
				}
				else if (extension.equals("swf"))
				{
					result = "application/x-shockwave-flash";
				}
				else if (extension.equals("fla"))
				{
					result = "application/x-fla";
				}
				else if (extension.equals("wiz"))
				{
					result = "application/msword";
				}
				else if (extension.equals("cab"))
				{
					result = "x-application/octet-stream";
				}
				else if (extension.equals("xlf"))
				{
					result = "application/x-xlfR65";
				}
				else if (extension.equals("m4v"))
				{
					// mp4파일
					result = "video/mp4";
				}
				else if (extension.equals("mkv"))
				{
					// mkv파일
					result = "video/mkv";
				}
				else if (extension.equals("flv"))
				{
					// flv 파일
					result = "video/x-flv";
				}
				else if (extension.equals("dcf"))
				{
					result = "audio/mpeg";
				}
				else
				{
					result = "";
				}
			}
		}
		
		return result;
	}
}
