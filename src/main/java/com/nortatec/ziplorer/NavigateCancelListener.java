/*
 * Dialog button handler on a ZipListActivity; each click calls clearSelection with false and does
 * not finish the activity, unlike the confirm handler.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

/**
 * Any button of this dialog leaves selection mode.
 */
final class NavigateCancelListener implements DialogInterface.OnClickListener {
  final ZipListActivity activity;

  NavigateCancelListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.clearSelection(false);
  }
}
