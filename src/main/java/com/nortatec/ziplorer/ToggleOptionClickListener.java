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
        // Flips the stored option and then refreshes the list to match.
        ProcessManagerActivity.settings.setOptionEnabled(activity, !ProcessManagerActivity.settings.isOptionEnabled());
        activity.refreshList();
    }
}
