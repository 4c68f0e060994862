package com.nortatec.ziplorer;

import android.view.View;

final class ProcessClearClickListener
        implements View.OnClickListener
{
    final ProcessManagerActivity activity;

    ProcessClearClickListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Stops auto refresh before the list is emptied and reloaded, so no update acts on a
        // cleared list.
        ProcessManagerActivity.stopAutoRefresh(activity);
        ProcessManagerActivity.clearSelection(activity);
        activity.listView.setAdapter(null);
        activity.processList.clear();
        activity.loadProcesses();
    }
}
