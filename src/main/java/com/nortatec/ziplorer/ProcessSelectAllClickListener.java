/*
 * Click handler that forwards each click to the activity's checkAllBox through performClick, so
 * tapping this view acts exactly like tapping the box.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class ProcessSelectAllClickListener
        implements View.OnClickListener
{
    final ProcessManagerActivity activity;

    ProcessSelectAllClickListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.checkAllBox.performClick();
    }
}
