/*
 * Carries out the choice made in a two-action dialog for the activity's selectedApp: choice 0
 * backs the app up and choice 1 uninstalls it by package name. A missing selection shows an error
 * toast instead.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class AppSecondaryActionListener
  implements DialogInterface.OnClickListener
{
  final ApplicationManagerActivity activity;
  
  AppSecondaryActionListener(ApplicationManagerActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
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
      // Case 1 leaves the switch and reaches the uninstall call below.
      case 1:
    }
    ApplicationManagerActivity.uninstallPackage(this.activity, this.activity.selectedApp.packageName);
  }
}
