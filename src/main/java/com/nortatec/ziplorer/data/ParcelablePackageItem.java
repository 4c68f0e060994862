/*
 * Carries one APK's label, package, version, path, icon and install state as a Parcel. The public
 * constructor copies an AppEntry and draws its icon Drawable into a Bitmap that can be parceled.
 * The other constructor, reached through CREATOR, reads the fields back in writeToParcel's order.
 */
package com.nortatec.ziplorer.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The facts PackageManagerActivity shows for one APK, taken from an AppEntry or read back from a
 * Parcel in the order writeToParcel writes them.
 */
public final class ParcelablePackageItem implements Parcelable
{
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new PackageItemCreator();

	public  String label;
	public  String packageName;
	public  String versionName;
	public  int    versionCode;
	public  String path;
	public  Bitmap icon;
	public  int    installed;
	public  int    installedVersionCode;
	public  String installedVersionName;

	public ParcelablePackageItem(AppEntry entry)
	{
		label = entry.label;
		packageName = entry.packageName;
		versionName = entry.versionName;
		versionCode = entry.versionCode;
		path = entry.path;
		// Parceled as an int: 1 for installed, 0 otherwise.
		installed = entry.installed ? 1 : 0;
		installedVersionCode = entry.installedVersionCode;
		installedVersionName = entry.installedVersionName;
		// The icon is drawn at its intrinsic size, as LocalFileItem draws an APK's icon.
		Drawable d = entry.icon;
		icon = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, icon.getWidth(), icon.getHeight());
		d.draw(new Canvas(icon));
	}

	/**
	 * Must read the same types in the same order as writeToParcel; adding or moving a field in one
	 * method without the other shifts every later read.
	 */
	ParcelablePackageItem(Parcel in)
	{
		label = in.readString();
		packageName = in.readString();
		versionName = in.readString();
		versionCode = in.readInt();
		path = in.readString();
		icon = (Bitmap) in.readParcelable(Bitmap.class.getClassLoader());
		installed = in.readInt();
		installedVersionCode = in.readInt();
		installedVersionName = in.readString();
	}

	public final int describeContents()
	{
		return 0;
	}

	public final void writeToParcel(Parcel out, int flags)
	{
		out.writeString(label);
		out.writeString(packageName);
		out.writeString(versionName);
		out.writeInt(versionCode);
		out.writeString(path);
		out.writeParcelable(icon, flags);
		out.writeInt(installed);
		out.writeInt(installedVersionCode);
		out.writeString(installedVersionName);
	}
}
