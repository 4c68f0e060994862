/*
 * Progress dialog that runs a ZipOperationTask with the activity's pending action once ready. When
 * the task is done, it builds dialog 203 and shows the activity's navigate dialog.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

/**
 * Same as ZipLoadProgressDialog, but also shows the navigate dialog when done.
 */
final class ZipExtractProgressDialog extends TaskProgressDialog {
  final ZipListActivity activity;

  ZipExtractProgressDialog(ZipListActivity activity, Context context, String title, String message, String footer) {
    super(context, title, message, footer);

    this.activity = activity;
  }

  @Override
  protected final void onDone() {
    activity.onCreateDialog(203);

    // This guards the case where onCreateDialog left navigateDialog unset, so nothing is shown
    // then.
    if(activity.navigateDialog != null) {
      activity.navigateDialog.show();
    }
  }

  @Override
  protected final void onReady() {
    new ZipOperationTask(activity, (byte) 0).execute(new Integer[] {activity.pendingAction});
  }
}
