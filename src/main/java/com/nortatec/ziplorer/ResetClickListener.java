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
   * Clears the lists and the selection before refresh refills them. The adapter is
   * removed so the list never binds to the cleared data.
   */
  public final void onClick(View view)
  {
    if (this.activity.installedApps != null) {
      this.activity.installedApps.clear();
    }
    ApplicationManagerActivity.clearLoadTask(this.activity);
    ApplicationManagerActivity.clearAdapter(this.activity);
    if (this.activity.listView != null) {
      this.activity.listView.setAdapter(null);
    }
    if (this.activity.installedApps != null) {
      this.activity.installedApps.clear();
    }
    if (this.activity.backupApps != null) {
      this.activity.backupApps.clear();
    }
    this.activity.selectedApp = null;
    this.activity.refresh();
  }
}
