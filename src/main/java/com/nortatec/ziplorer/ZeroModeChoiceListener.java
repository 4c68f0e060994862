/*
 * Handles a two-item choice. Item 0 records pending action 0 and starts loading, and item 1
 * records ACTION_EXTRACT and checks the extract target. Any other index does nothing.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ZeroModeChoiceListener implements DialogInterface.OnClickListener {
  final ZipListActivity activity;

  ZeroModeChoiceListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    switch(which) {
      case 0:
        activity.pendingAction = 0;

        // Encrypted archives defer to the password prompt, whose confirm listener resumes the
        // action from pendingAction.
        if(activity.isEncrypted) {
          activity.showPasswordPrompt();

          return;
        }

        activity.startLoading();
        break;

      case 1:
        activity.pendingAction = ZipListActivity.ACTION_EXTRACT;

        if(activity.isEncrypted) {
          activity.showPasswordPrompt();

          return;
        }

        activity.checkExtractTarget();
    }
  }
}
