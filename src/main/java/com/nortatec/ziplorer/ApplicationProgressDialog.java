/*
 * Progress dialog for ApplicationManagerActivity whose only job is to start the activity's
 * loadTask once the dialog is ready; completion needs no extra step here.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.content.DialogInterface;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

final class ApplicationProgressDialog extends
        TaskProgressDialog
{
    final ApplicationManagerActivity activity;

    ApplicationProgressDialog(ApplicationManagerActivity applicationmanageractivity, Context context, String s,
                              DialogInterface.OnCancelListener oncancellistener)
    {
        super(context, s, oncancellistener);
        activity = applicationmanageractivity;
    }

    @Override
    protected final void onReady()
    {
        // loadTask must already exist when the dialog signals ready, and it is started with an
        // empty Integer array.
        activity.loadTask.execute(new Integer[0]);
    }

    @Override
    protected final void onDone()
    {
    }
}
