/*
 * List item click handler for the process manager that ignores which row was clicked, along with
 * its position and id, and only calls updateCheckAll.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

final class ProcessItemClickListener
        implements AdapterView.OnItemClickListener
{
    final ProcessManagerActivity activity;

    ProcessItemClickListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        activity.updateCheckAll();
    }
}
