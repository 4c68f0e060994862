/*
 * Dialog button handler that finishes the owning activity, whatever button index is passed.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
  final ZipListActivity activity;

  ExitClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.finish();
  }
}
