/*
 * Dialog button handler that finishes the package manager activity whichever button was pressed;
 * the button index i and the dialog are not used.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class FinishDialogClickListener
        implements android.content.DialogInterface.OnClickListener
{
    final PackageManagerActivity activity;

    FinishDialogClickListener(PackageManagerActivity packagemanageractivity)
    {
        activity = packagemanageractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
