package com.nortatec.ziplorer;

import android.content.Context;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

/**
 * Progress dialog that starts BackupDeleteTask once it is ready.
 */
final class BackupDeleteDialog extends TaskProgressDialog {
  final ApplicationManagerActivity activity;

  BackupDeleteDialog(ApplicationManagerActivity activity, Context context, String title, String message, String footer) {
    super(context, title, message, footer);

    this.activity = activity;
  }

  @Override
  protected final void onDone() {
  }

  @Override
  protected final void onReady() {
    // BackupDeleteTask gets no arguments.
    new BackupDeleteTask(activity, this).execute(new Integer[0]);
  }
}
