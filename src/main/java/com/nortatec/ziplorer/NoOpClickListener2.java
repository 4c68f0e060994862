package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class NoOpClickListener2
  implements DialogInterface.OnClickListener
{
  final ApplicationManagerActivity activity;
  
  NoOpClickListener2(ApplicationManagerActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Does nothing. Used where a dialog button should only dismiss.
   */
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
