package com.nortatec.ziplorer;

import android.view.View;

final class PackageInstallClickListener
        implements View.OnClickListener
{
    final PackageManagerActivity activity;

    PackageInstallClickListener(PackageManagerActivity packagemanageractivity)
    {
        activity = packagemanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        // On a downgrade, dialog 2000 asks first; otherwise the apk is handed to the installer at
        // once.
        if(activity.isDowngrade)
        {
            activity.showDialog(2000);
        } else
        {
            activity.installPackage();
        }
    }
}
