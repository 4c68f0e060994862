/*
 * Dialog click listener that ignores every click; the activity reference it stores is never read.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class DeleteBackupCancelListener
  implements DialogInterface.OnClickListener
{
  final ApplicationManagerActivity activity;
  
  DeleteBackupCancelListener(ApplicationManagerActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which) {}
}
