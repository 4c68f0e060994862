package com.nortatec.ziplorer;

import android.view.View;
import android.widget.AdapterView;

import com.nortatec.ziplorer.data.AppEntry;

final class AppItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ApplicationManagerActivity activity;
  
  AppItemClickListener(ApplicationManagerActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Ignores clicks while the list is empty or when the position falls outside installedApps.
    if ((this.activity.installedApps == null) || (this.activity.installedApps.size() <= 0) || (position < 0) || (position >= this.activity.installedApps.size())) {
      return;
    }
    if (this.activity.selectedApp != null) {
      this.activity.selectedApp = null;
    }
    this.activity.selectedApp = ((AppEntry)this.activity.installedApps.get(position));
    // In mode 0, the dialog depends on whether the package has a launch intent: 501 if it does,
    // 503 if it does not. Other modes always show 510.
    if (this.activity.appType == 0)
    {
      android.content.Intent launchIntent = this.activity.launchIntentFor(this.activity.selectedApp.packageName);
      if (launchIntent != null)
      {
        this.activity.showDialog(501);
      }
      else
      {
        this.activity.showDialog(503);
        return;
      }
    }
    else { this.activity.showDialog(510); }
  }
}
