package com.nortatec.ziplorer;

import android.content.DialogInterface;

/**
 * Any button closes the activity, handing it the activity's extractedPath as the target.
 */
final class NavigateConfirmListener implements DialogInterface.OnClickListener {
  final ZipListActivity activity;

  NavigateConfirmListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.finishWithTarget(activity.extractedPath);
  }
}
