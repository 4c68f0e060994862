package com.nortatec.ziplorer;

import android.view.View;

final class ResetClickListener
  implements View.OnClickListener
{
  final ApplicationManagerActivity activity;
  
  ResetClickListener(ApplicationManagerActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Clears the lists and the selection before loadApplications refills them. The adapter is
   * removed so the list never binds to the cleared data.
   */
  public final void onClick(View paramView)
  {
    if (this.activity.appList != null) {
      this.activity.appList.clear();
    }
    ApplicationManagerActivity.access$2600(this.activity);
    ApplicationManagerActivity.access$1600(this.activity);
    if (this.activity.listView != null) {
      this.activity.listView.setAdapter(null);
    }
    if (this.activity.visibleApps != null) {
      this.activity.visibleApps.clear();
    }
    if (this.activity.selectedApps != null) {
      this.activity.selectedApps.clear();
    }
    this.activity.selectedApp = null;
    this.activity.loadApplications();
  }
}
