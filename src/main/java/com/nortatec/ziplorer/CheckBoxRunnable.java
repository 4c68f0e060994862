/*
 * Runs after a row checkbox click: reads the checkbox's current checked state and passes it, with
 * the row position, to the list activity's setItemChecked.
 */
package com.nortatec.ziplorer;

import android.widget.CheckBox;

final class CheckBoxRunnable
  implements Runnable
{
  final ZipRowCheckBoxClickListener owner;
  private final CheckBox checkBox;
  private final int position;
  
  CheckBoxRunnable(ZipRowCheckBoxClickListener owner, CheckBox checkBox, int position)
  {
    this.owner = owner;
    this.checkBox = checkBox;
    this.position = position;
  }
  
  public final void run()
  {
    boolean state = this.checkBox.isChecked();
    this.owner.adapter.activity.setItemChecked(this.position, state);
  }
}
