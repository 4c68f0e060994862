/*
 * Parcelable creator that rebuilds a ParcelablePackageItem from a Parcel and makes arrays of that
 * type during unparceling.
 */
package com.nortatec.ziplorer.data;

import android.os.Parcel;
import android.os.Parcelable;

final class PackageItemCreator implements Parcelable.Creator
{
	public final Object createFromParcel(Parcel in)
	{
		return new ParcelablePackageItem(in);
	}
	
	public final Object[] newArray(int size)
	{
		return new ParcelablePackageItem[size];
	}
}
