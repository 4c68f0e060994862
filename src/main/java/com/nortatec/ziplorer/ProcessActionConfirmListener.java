/*
 * Dialog button handler for the process manager that calls killSelected for any button it is
 * attached to, acting on the selection as it stands when clicked.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ProcessActionConfirmListener
        implements android.content.DialogInterface.OnClickListener
{
    final ProcessManagerActivity activity;

    ProcessActionConfirmListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.killSelected();
    }
}
