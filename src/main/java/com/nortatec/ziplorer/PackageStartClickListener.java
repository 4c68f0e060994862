/*
 * Click handler that launches the package shown in the package manager; packageItem is read at
 * click time, not at construction.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class PackageStartClickListener
        implements View.OnClickListener
{
    final PackageManagerActivity activity;

    PackageStartClickListener(PackageManagerActivity packagemanageractivity)
    {
        activity = packagemanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.launchPackage(activity.packageItem.packageName);
    }
}
