package com.nortatec.ziplorer;

import android.view.View;

final class PackageDetailClickListener
        implements View.OnClickListener
{
    final PackageManagerActivity activity;

    PackageDetailClickListener(PackageManagerActivity packagemanageractivity)
    {
        activity = packagemanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Opens the details for the activity's current package.
        PackageManagerActivity.showPackageDetails(activity, activity.packageItem.packageName);
    }
}
