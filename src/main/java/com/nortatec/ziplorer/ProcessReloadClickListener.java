package com.nortatec.ziplorer;

import android.view.View;

final class ProcessReloadClickListener
        implements View.OnClickListener
{
    final ProcessManagerActivity activity;

    ProcessReloadClickListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Drops the load task and the adapter before the list is emptied and reloaded, so no
        // stale adapter shows the cleared list.
        ProcessManagerActivity.clearLoadTask(activity);
        ProcessManagerActivity.clearAdapter(activity);
        activity.listView.setAdapter(null);
        activity.processes.clear();
        activity.loadProcesses();
    }
}
