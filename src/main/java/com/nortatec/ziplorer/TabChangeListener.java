package com.nortatec.ziplorer;

import android.widget.TabHost;

final class TabChangeListener
        implements TabHost.OnTabChangeListener
{
    final MainTabListActivity activity;

    TabChangeListener(MainTabListActivity mainTabListActivity)
    {
        activity = mainTabListActivity;
    }

    @Override
    public final void onTabChanged(String s)
    {
        // The tab tag must be a numeric index. updateTabIcons runs only when the tab actually
        // changes, but updateTabWidths always runs.
        int i = Integer.parseInt(s);
        if(activity.currentTab != i)
        {
            activity.updateTabIcons(i);
        }
        activity.currentTab = i;
        activity.updateTabWidths(activity.currentTab);
    }
}
