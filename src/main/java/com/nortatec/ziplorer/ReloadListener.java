package com.nortatec.ziplorer;

import android.content.DialogInterface;

/**
 * Any button closes the activity, handing it the activity's unusedText as the target.
 */
final class ReloadListener implements DialogInterface.OnClickListener {
  final ZipListActivity activity;

  ReloadListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.finishWithTarget(activity.unusedText);
  }
}
