package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class PackageInstallConfirmListener
        implements android.content.DialogInterface.OnClickListener
{
    final PackageManagerActivity activity;

    PackageInstallConfirmListener(PackageManagerActivity packagemanageractivity)
    {
        activity = packagemanageractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Runs the install after the user confirms the downgrade in the dialog.
        activity.installPackage();
    }
}
