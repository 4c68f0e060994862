package com.nortatec.ziplorer;

import android.view.View;

final class ToggleOptionClickListener
        implements View.OnClickListener
{
    final ProcessManagerActivity activity;

    ToggleOptionClickListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Flips the stored memory-panel option and then applies it to the panel.
        ProcessManagerActivity.state.setPmMemoryInfoHidden(activity, !ProcessManagerActivity.state.isPmMemoryInfoHidden());
        activity.updateMemoryPanel();
    }
}
