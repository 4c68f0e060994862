/*
 * Same flow for the fourth tab. getChildAt(3) returns null when the widget holds fewer than four
 * tabs, and performClick then throws NullPointerException, so four tabs must exist.
 */
package com.nortatec.ziplorer;

import android.view.View;

/**
 * Makes tab 3 current, clicks its widget and calls updateTabIcons.
 */
final class FourthTabClickListener
        implements View.OnClickListener
{
    final MainTabListActivity activity;

    FourthTabClickListener(MainTabListActivity mainTabListActivity)
    {
        activity = mainTabListActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.currentTab = 3;
        activity.tabHost.getTabWidget().getChildAt(activity.currentTab).performClick();
        activity.updateTabIcons(activity.currentTab);
    }
}
