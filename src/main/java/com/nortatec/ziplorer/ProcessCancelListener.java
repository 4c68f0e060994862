/*
 * Cancel handler for the process manager's progress dialog that asks the load task to stop by
 * setting its cancelled flag, and tells the user with a short toast.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ProcessCancelListener
        implements android.content.DialogInterface.OnCancelListener
{
    final ProcessManagerActivity activity;

    ProcessCancelListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // When there is no load task, cancelling shows no toast.
        if(activity.loadTask != null)
        {
            activity.loadTask.cancelled = true;
            String s = activity.getString(R.string.toast_message_cancelled_by_user);
            ProcessManagerActivity.showShortToast(activity, s);
        }
    }
}
