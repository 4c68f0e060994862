/*
 * Progress dialog that starts a ZipOperationTask for the activity's pending action once ready, and
 * does nothing more when the task is done.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

final class ZipLoadProgressDialog extends TaskProgressDialog {
  final ZipListActivity activity;

  ZipLoadProgressDialog(ZipListActivity activity, Context context, String title) {
    super(context, title);

    this.activity = activity;
  }

  @Override
  protected final void onDone() {
  }

  @Override
  protected final void onReady() {
    new ZipOperationTask(activity, (byte) 0).execute(new Integer[] {activity.pendingAction});
  }
}
