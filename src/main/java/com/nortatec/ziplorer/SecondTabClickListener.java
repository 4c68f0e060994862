/*
 * Click handler for the second tab button. Because currentTab is already 1 when performClick
 * fires, TabChangeListener would see no change and skip updateTabIcons, so the call follows here.
 */
package com.nortatec.ziplorer;

import android.view.View;

/**
 * Makes tab 1 current, clicks its widget and calls updateTabIcons.
 */
final class SecondTabClickListener
        implements View.OnClickListener
{
    final MainTabListActivity activity;

    SecondTabClickListener(MainTabListActivity mainTabListActivity)
    {
        activity = mainTabListActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.currentTab = 1;
        activity.tabHost.getTabWidget().getChildAt(activity.currentTab).performClick();
        activity.updateTabIcons(activity.currentTab);
    }
}
