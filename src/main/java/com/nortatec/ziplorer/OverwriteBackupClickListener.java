/*
 * Handles confirming a backup overwrite. With an app selected it calls requestBackup with that
 * app's version code; otherwise it shows a short generic error toast marked "#e" and requests
 * nothing.
 */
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
  
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.activity.selectedApp == null)
    {
      String message = this.activity.getString(R.string.toast_message_error) + " #e";
      ApplicationManagerActivity.showShortToast(this.activity, message);
      return;
    }
    // Passes the selected app's version code, not the dialog button.
    ApplicationManagerActivity.requestBackup(this.activity, this.activity.selectedApp.versionCode);
  }
}
