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
    public final void onTabChanged(String tabId)
    {
        // The tab tag must be a numeric index. updateTabIcons runs only when the tab actually
        // changes, but updateTabWidths always runs.
        int index = Integer.parseInt(tabId);
        if(activity.currentTab != index)
        {
            activity.updateTabIcons(index);
        }
        activity.currentTab = index;
        activity.updateTabWidths(activity.currentTab);
    }
}
