/*
 * Click handler for the first tab button. currentTab is set before performClick, so if the click
 * reaches TabChangeListener it sees no change and skips updateTabIcons; the call afterwards does
 * that work instead.
 */
package com.nortatec.ziplorer;

import android.view.View;

/**
 * Makes tab 0 current, clicks its widget and calls updateTabIcons.
 */
final class FirstTabClickListener
        implements View.OnClickListener
{
    final MainTabListActivity activity;

    FirstTabClickListener(MainTabListActivity mainTabListActivity)
    {
        activity = mainTabListActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.currentTab = 0;
        activity.tabHost.getTabWidget().getChildAt(activity.currentTab).performClick();
        activity.updateTabIcons(activity.currentTab);
    }
}
