package com.nortatec.ziplorer;

import android.view.View;

final class PackageUninstallClickListener
        implements View.OnClickListener
{
    final PackageManagerActivity activity;

    PackageUninstallClickListener(PackageManagerActivity packagemanageractivity)
    {
        activity = packagemanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        // When confirmation is on, dialog 2000 asks first; otherwise the package is uninstalled at
        // once.
        if(activity.confirmUninstall)
        {
            activity.showDialog(2000);
        } else
        {
            PackageManagerActivity target = activity;
            // packageName is read but not passed; uninstallPackage takes only the activity.
            String packageName = activity.packageItem.packageName;
            PackageManagerActivity.uninstallPackage(target);
        }
    }
}
