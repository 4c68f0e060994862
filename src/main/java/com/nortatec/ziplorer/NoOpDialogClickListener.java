/*
 * Dialog button handler for the package manager that does nothing when clicked, leaving any
 * dismissal to the dialog itself; the stored activity is not read.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class NoOpDialogClickListener
        implements android.content.DialogInterface.OnClickListener
{
    final PackageManagerActivity activity;

    NoOpDialogClickListener(PackageManagerActivity packagemanageractivity)
    {
        activity = packagemanageractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
