/*
 * Dismisses the password dialog on cancel, leaving the activity's password and pending action
 * unchanged.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class CancelPasswordListener implements View.OnClickListener {
  final ExtractPasswordDialog dialog;

  CancelPasswordListener(ExtractPasswordDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(final View view) {
    dialog.dismiss();
  }
}
