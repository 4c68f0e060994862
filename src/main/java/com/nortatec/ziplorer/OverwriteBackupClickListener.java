package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class OverwriteBackupClickListener
  implements DialogInterface.OnClickListener
{
  final ApplicationManagerActivity activity;
  
  OverwriteBackupClickListener(ApplicationManagerActivity activity)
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
    // Passes the selected app's version code, not the dialog button.
    int i = this.activity.selectedApp.versionCode;
    ApplicationManagerActivity.requestBackup(this.activity, i);
  }
}
