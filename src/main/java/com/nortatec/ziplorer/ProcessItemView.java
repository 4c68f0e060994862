/*
 * A process-list row that implements Checkable by forwarding to its child CheckBox with id
 * checkbox_process_check, so a list in choice mode can track selection through the row. Without
 * that child, isChecked is false and setChecked and toggle do nothing.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Process Item View
 */
public class ProcessItemView extends LinearLayout implements Checkable
{
    public ProcessItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Looks the child up again on every call; returns null if the id is absent or the view is not
     * a CheckBox.
     */
    private CheckBox findCheckBox()
    {
        View child = findViewById(R.id.checkbox_process_check);
        if (child != null && child instanceof CheckBox)
        {
            return (CheckBox)child;
        }

        return null;
    }

    public boolean isChecked()
    {
        CheckBox cb = findCheckBox();
        if (cb != null)
        {
            return cb.isChecked();
        }

        return false;
    }

    public void setChecked(boolean checked)
    {
        CheckBox cb = findCheckBox();
        if (cb != null)
        {
            cb.setChecked(checked);
        }
    }

    public void toggle()
    {
        CheckBox cb = findCheckBox();
        if (cb != null)
        {
            cb.toggle();
        }
    }
}
