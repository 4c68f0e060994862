/*
 * Input dialog that asks for an archive password. Its done button runs the confirm listener
 * against the owning activity, and its cancel button only dismisses the dialog.
 */
package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.InputDialog;

final class ExtractPasswordDialog extends InputDialog {
  final ZipListActivity activity;

  ExtractPasswordDialog(ZipListActivity activity, Context context, String title, String message, String labelDone, String labelCancel) {
    super(context, title, message, labelDone, labelCancel, 4);

    this.activity = activity;
  }

  @Override
  public final void onPrepare() {
    // The buttons are wired in onPrepare, so both listeners hold this dialog and reach the
    // activity through it.
    doneButton.setOnClickListener(new ExtractPasswordConfirmListener(this));
    cancelButton.setOnClickListener(new CancelPasswordListener(this));
  }
}
