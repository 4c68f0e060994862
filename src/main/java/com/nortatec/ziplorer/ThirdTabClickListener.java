/*
 * Click handler for the third tab button. currentTab becomes 2 before the widget click, so
 * getChildAt uses the new index, and updateTabIcons is called explicitly because TabChangeListener
 * would see no change.
 */
package com.nortatec.ziplorer;

import android.view.View;

/**
 * Makes tab 2 current, clicks its widget and calls updateTabIcons.
 */
final class ThirdTabClickListener
        implements View.OnClickListener
{
    final MainTabListActivity activity;

    ThirdTabClickListener(MainTabListActivity mainTabListActivity)
    {
        activity = mainTabListActivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.currentTab = 2;
        activity.tabHost.getTabWidget().getChildAt(activity.currentTab).performClick();
        activity.updateTabIcons(activity.currentTab);
    }
}
