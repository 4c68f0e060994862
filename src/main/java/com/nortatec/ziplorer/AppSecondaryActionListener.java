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
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.activity.selectedApp == null)
    {
      String str2 = this.activity.getString(R.string.toast_message_error) + " #e";
      ApplicationManagerActivity.showShortToast(this.activity, str2);
      return;
    }
    switch (paramInt)
    {
      default:
        return;
      case 0:
        ApplicationManagerActivity.backupApp(this.activity, this.activity.selectedApp);
        return;
      // Case 1 falls out of the switch to the call below.
      case 1:
    }
    ApplicationManagerActivity.uninstallPackage(this.activity, this.activity.selectedApp.packageName);
  }
}
