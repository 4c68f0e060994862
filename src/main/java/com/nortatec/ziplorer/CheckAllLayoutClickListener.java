/*
 * Makes a click anywhere on the check-all row act as a click on its checkbox.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class CheckAllLayoutClickListener implements View.OnClickListener {
  final ZipListActivity activity;

  CheckAllLayoutClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    // performClick toggles the box and then runs the click listener set on it.
    activity.checkAllBox.performClick();
  }
}
