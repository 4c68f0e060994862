/*
 * Applies the check-all box's new checked state to every row of the zip list through selectAll.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;

// Checkbox toggle handler.

final class CheckAllBoxClickListener implements View.OnClickListener {
  final ZipListActivity activity;

  CheckAllBoxClickListener(ZipListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final View view) {
    // The view is the box itself, and its isChecked value is read after this click toggled it.
    final boolean state = ((CheckBox)view).isChecked();

    activity.selectAll(state);
  }
}
