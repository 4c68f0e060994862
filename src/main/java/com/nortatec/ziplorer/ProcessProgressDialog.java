/*
 * Progress dialog for ProcessManagerActivity that starts the activity's loadTask once the dialog
 * is ready and needs no extra step when finished.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.content.DialogInterface;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

final class ProcessProgressDialog extends
        TaskProgressDialog
{
    final ProcessManagerActivity activity;

    ProcessProgressDialog(ProcessManagerActivity processmanageractivity, Context context, String s,
                          DialogInterface.OnCancelListener oncancellistener)
    {
        super(context, s, oncancellistener);
        activity = processmanageractivity;
    }

    @Override
    protected final void onReady()
    {
        // loadTask must already be assigned on the activity before the dialog becomes ready; it
        // runs with an empty Integer array.
        activity.loadTask.execute(new Integer[0]);
    }

    @Override
    protected final void onDone()
    {
    }
}
