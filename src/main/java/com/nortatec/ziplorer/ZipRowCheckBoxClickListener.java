/*
 * Handles clicks on a row checkbox by posting a CheckBoxRunnable to the checkbox's queue. The
 * posted task then reads the toggled state after the click has been handled and stores it for that
 * row's position.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;

final class ZipRowCheckBoxClickListener
  implements View.OnClickListener
{
  final ZipListAdapter adapter;
  private final CheckBox checkBox;
  private final int position;
  
  ZipRowCheckBoxClickListener(ZipListAdapter adapter, CheckBox checkBox, int position)
  {
    this.adapter = adapter;
    this.checkBox = checkBox;
    this.position = position;
  }
  
  public final void onClick(View view)
  {
    this.checkBox.post(new CheckBoxRunnable(this, this.checkBox, this.position));
  }
}
