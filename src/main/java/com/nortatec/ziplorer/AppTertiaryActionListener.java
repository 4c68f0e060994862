/*
 * Handles a dialog about the activity's selectedApp. Choice 0 calls openInPackageManager, choice 1
 * opens dialog 513, and other choices do nothing.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class AppTertiaryActionListener
  implements DialogInterface.OnClickListener
{
  final ApplicationManagerActivity activity;
  
  AppTertiaryActionListener(ApplicationManagerActivity activity)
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
        ApplicationManagerActivity.openInPackageManager(this.activity);
        return;
      // Case 1 leaves the switch and reaches showDialog(513) below. A null selectedApp has already
      // returned with an error toast.
      case 1:
    }
    this.activity.showDialog(513);
  }
}
