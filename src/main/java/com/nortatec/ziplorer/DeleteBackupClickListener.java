/*
 * Handles confirming a backup delete. With an app selected it calls deleteBackup on the activity;
 * with none it shows a short generic error toast with a "#e" suffix and returns.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class DeleteBackupClickListener
  implements DialogInterface.OnClickListener
{
  final ApplicationManagerActivity activity;
  
  DeleteBackupClickListener(ApplicationManagerActivity activity)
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
    // Runs only when an app is selected.
    ApplicationManagerActivity.deleteBackup(this.activity);
  }
}
