/*
 * A view click handler holding the ZipListActivity it acts on; each click calls clearSelection
 * with false.
 */
package com.nortatec.ziplorer;

import android.view.View;

/**
 * Clicking leaves selection mode.
 */
final class CancelButtonClickListener implements View.OnClickListener {
  final ZipListActivity activity;

  CancelButtonClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    activity.clearSelection(false);
  }
}
