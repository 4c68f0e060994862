/*
 * Dialog click handler with an empty body, so choosing it changes no activity state.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
  final ZipListActivity activity;

  IgnoreClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
  }
}
