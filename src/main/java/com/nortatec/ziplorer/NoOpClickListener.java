/*
 * Dialog click handler with an empty body, so choosing it leaves every activity field untouched.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
  final ZipListActivity activity;

  NoOpClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
  }
}
