/*
 * Gathers display and version details of an Android package, either from an installed app's
 * ApplicationInfo or from an APK file on storage. The installed path reads the icon, label,
 * source-file time and PackageInfo through PackageManager. The file path either takes the archive
 * info as is or, when scanning, parses the APK, loads the label and icon from the APK's own
 * resources, and checks whether the same package is installed. Results go into public fields that
 * callers read after construction.
 */
package com.nortatec.ziplorer.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.nortatec.ziplorer.R;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class AppEntry
{
	public  ApplicationInfo appInfo;
	
	public  String packageName;
	public  String label;
	public  int    versionCode;
	public  String versionName;
	public  String dateText;
	
	public  String path;
	
	/**
	 * Set true by the ApplicationInfo constructor and cleared there when the PackageInfo lookup
	 * fails; the file constructor never sets it, so there it stays false.
	 */
	public  boolean valid = false;
	/**
	 * Only the scanning file constructor sets these, and only when the parsed package name is also
	 * installed.
	 */
	public  boolean installed = false;
	public  int     installedVersionCode;
	public  int     backupVersionCode;
	public  String  installedVersionName;
	
	public  Drawable icon;
	public  int      uid = -1;
	public  long     lastModifiedTime = 0;
	public  boolean  privateApp = false;
	
	public AppEntry(Context context,ApplicationInfo info)
	{
		PackageManager pm = context.getPackageManager();
		
		appInfo = info;
		valid = true;
		
		icon = info.loadIcon(pm);
		label = info.loadLabel(pm).toString();
		packageName = info.packageName;
		if (label == null || label.length() <= 0)
			label = packageName;
		
		File f = new File(info.sourceDir);
		if (f.exists())
		{
			lastModifiedTime = f.lastModified();
			Calendar calndt = new GregorianCalendar();
			calndt.setTimeInMillis(lastModifiedTime);
			// Calendar.MONTH counts from zero, so the +1 gives the usual 1–12; the hour is on a
			// 24-hour clock and every field is zero-padded.
			dateText = String.format("%04d-%02d-%02d %02d:%02d",
					calndt.get(Calendar.YEAR),
					calndt.get(Calendar.MONTH) + 1,
					calndt.get(Calendar.DAY_OF_MONTH),
					calndt.get(Calendar.HOUR_OF_DAY),
					calndt.get(Calendar.MINUTE));
			if (info.sourceDir != null && info.sourceDir.contains("data/app-private"))
			{
				privateApp = true;
			}
		}
		else
		{
			lastModifiedTime = 0;
			dateText = context.getString(R.string.package_version_unknown);
		}
		
		try
		{
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
			if (versionName == null)
				versionName = context.getString(R.string.package_version_unknown);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A package that can't be found leaves versionName and versionCode unset and marks the
			// entry invalid.
			e.printStackTrace();
			valid = false;
		}
	}
	
	public AppEntry(Context context,File file,boolean scanInstall) throws Exception
	{
		PackageManager pm = context.getPackageManager();
		path = file.toString();
		
		// In the scanning branch this result is overwritten by the installed-package lookup; only
		// the other branch reads it.
		PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
		if (scanInstall)
		{
			PackageParser pp = new PackageParser();
			File sourceFile = new File(path);
			DisplayMetrics dm = new DisplayMetrics();
			dm.setToDefaults();
			// PackageParser gives the manifest data, but the label and icon are resource ids
			// inside the APK, hence the AssetManager built on the file path below.
			PackageParser.Package pak = pp.parsePackage(sourceFile, 0);
			if (pak == null)
				throw new Exception("NOT APK FORMAT");

			dm.setToDefaults();

			AssetManager am = new AssetManager();
			am.addAssetPath(path);
			Resources resources = new Resources(am, dm, null);
			ApplicationInfo info = pak.applicationInfo;

			try
			{
				label = resources.getText(info.labelRes).toString();
			}
			catch (Resources.NotFoundException e)
			{
				label = info.packageName;
			}

			try
			{
				icon = resources.getDrawable(info.icon);
			}
			catch (Resources.NotFoundException e)
			{
				icon = pm.getDefaultActivityIcon();
			}
			// Closed only after the label and icon are read, since both come from this
			// AssetManager.
			am.close();

			packageName = pak.packageName;
			versionName = pak.mVersionName;
			versionCode = pak.mVersionCode;
			if (versionName == null)
				versionName = context.getString(R.string.package_version_unknown);

			lastModifiedTime = file.lastModified();

			try
			{
				// Reuses pi for the installed copy of the same package name; NameNotFoundException
				// just means it isn't installed, which leaves installed false.
				pi = pm.getPackageInfo(packageName, 0);
				installed = true;
				installedVersionCode = pi.versionCode;
				installedVersionName = pi.versionName;
				if (installedVersionName == null)
					installedVersionName = context.getString(R.string.package_version_unknown);
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
		}
		else
		{
			packageName = pi.packageName;
			versionName = pi.versionName;
			versionCode = pi.versionCode;
			lastModifiedTime = file.lastModified();
		}
	}
}
