/*
 * Shows the zip list activity's errorMessage as a long toast when run.
 */
package com.nortatec.ziplorer;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
  final ZipListActivity activity;

  ErrorToastRunnable(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // errorMessage is read when run, not when built, so the latest value is shown.
    activity.showToast(activity.errorMessage, Toast.LENGTH_LONG);
  }
}
