/*
 * Click handler that asks the process manager to show the dialog with id 401 through
 * Activity.showDialog.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class ProcessShowDialogClickListener
        implements View.OnClickListener
{
    final ProcessManagerActivity activity;

    ProcessShowDialogClickListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showDialog(401);
    }
}
