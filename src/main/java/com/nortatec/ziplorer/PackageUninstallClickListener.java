/*
 * Click handler for the package manager; it reads packageItem when clicked, so it acts on
 * whichever package the activity holds at that moment.
 */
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
        // Uninstalls the activity's current package.
        activity.uninstallPackage(activity.packageItem.packageName);
    }
}
