/*
 * Starts extraction of the selected zip entries when the overwrite dialog is accepted.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ZipOverwriteConfirmListener implements DialogInterface.OnClickListener {
  final ZipListActivity activity;

  ZipOverwriteConfirmListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // The button index is not checked, so any button given this listener starts extraction.
    activity.startExtract();
  }
}
