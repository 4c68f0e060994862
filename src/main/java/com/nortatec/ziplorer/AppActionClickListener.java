/*
 * Carries out the choice made in an app action dialog for the activity's selectedApp. Choice 0
 * backs the app up, 1 uninstalls it by package name, 2 launches it, and any other choice does
 * nothing.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class AppActionClickListener
  implements DialogInterface.OnClickListener
{
  final ApplicationManagerActivity activity;
  
  AppActionClickListener(ApplicationManagerActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // With no selection, an error toast ending in #e is shown and no action runs.
    if (this.activity.selectedApp == null)
    {
      String message = this.activity.getString(R.string.toast_message_error) + " #e";
      ApplicationManagerActivity.showShortToast(this.activity, message);
      return;
    }
    switch (which)
    {
      default:
        return;
      case 0:
        ApplicationManagerActivity.backupApp(this.activity, this.activity.selectedApp);
        return;
      case 1:
        ApplicationManagerActivity.uninstallPackage(this.activity, this.activity.selectedApp.packageName);
        return;
      // Case 2 has no body and leaves the switch, so it alone reaches the launch call below.
      case 2:
    }
    ApplicationManagerActivity.launchPackage(this.activity, this.activity.selectedApp.packageName);
  }
}
