/*
 * Handles clicks on a CheckBox in the process manager and passes the box's already toggled checked
 * state to the activity's setAllChecked.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;

final class ProcessCheckAllClickListener
        implements View.OnClickListener
{
    final ProcessManagerActivity activity;

    ProcessCheckAllClickListener(ProcessManagerActivity processmanageractivity)
    {
        activity = processmanageractivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Applies the checkbox's new state to every item.
        boolean flag = ((CheckBox)view).isChecked();
        activity.setAllChecked(flag);
    }
}
