package com.nortatec.ziplorer;

import android.view.View;

/**
 * Clicking leaves selection mode.
 */
final class UpdateClickListener implements View.OnClickListener {
  final ZipListActivity activity;

  UpdateClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    activity.clearSelection(false);
  }
}
