/*
 * Holds the views of one file-list row and finds each one by id the first time its getter is
 * called, caching it so that later calls skip findViewById. ZipListAdapter creates one holder per
 * inflated row and stores it as the row's tag, so a reused row keeps its cached views. Either row
 * layout may back the holder. If the layout lacks a view's id, that getter returns null, the field
 * stays null, and every call repeats the lookup.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemViewHolder
{
  final ZipListActivity activity;
  /**
   * Root of the row layout that every getter searches under. It must be the same inflated row the
   * holder is tagged onto.
   */
  private View view;
  private ImageView iconView;
  private TextView nameView;
  private TextView sizeView;
  private TextView timeView;
  private ImageView compressIcon;
  private CheckBox checkBox;
  private LinearLayout checkLayout;
  private LinearLayout dataLayout;
  
  ItemViewHolder(ZipListActivity activity, View view)
  {
    this.activity = activity;
    this.view = null;
    this.iconView = null;
    this.nameView = null;
    this.sizeView = null;
    this.timeView = null;
    this.compressIcon = null;
    this.checkBox = null;
    this.checkLayout = null;
    this.dataLayout = null;
    this.view = view;
  }
  
  final LinearLayout getInfoLayout()
  {
    // Holds the size and time texts, which the adapter hides for parent, folder and simple-layout
    // rows.
    if (this.dataLayout == null) {
      this.dataLayout = ((LinearLayout)this.view.findViewById(R.id.layout_file_info));
    }
    return this.dataLayout;
  }
  
  final LinearLayout getCheckLayout()
  {
    // The area around the checkbox, which the adapter shows only in selection mode.
    if (this.checkLayout == null) {
      this.checkLayout = ((LinearLayout)this.view.findViewById(R.id.layout_file_check_blank));
    }
    return this.checkLayout;
  }
  
  final CheckBox getCheckBox()
  {
    if (this.checkBox == null) {
      this.checkBox = ((CheckBox)this.view.findViewById(R.id.checkbox_file_check));
    }
    return this.checkBox;
  }
  
  final ImageView getIcon()
  {
    if (this.iconView == null) {
      this.iconView = ((ImageView)this.view.findViewById(R.id.file_icon));
    }
    return this.iconView;
  }
  
  final ImageView getInfoIcon()
  {
    if (this.compressIcon == null) {
      // Used by the adapter as the lock badge for files in an encrypted archive.
      this.compressIcon = ((ImageView)this.view.findViewById(R.id.file_icon_info));
    }
    return this.compressIcon;
  }
  
  final TextView getNameView()
  {
    if (this.nameView == null) {
      this.nameView = ((TextView)this.view.findViewById(R.id.file_name));
    }
    return this.nameView;
  }
  
  final TextView getSizeView()
  {
    if (this.sizeView == null) {
      this.sizeView = ((TextView)this.view.findViewById(R.id.file_size));
    }
    return this.sizeView;
  }
  
  final TextView getTimeView()
  {
    if (this.timeView == null) {
      this.timeView = ((TextView)this.view.findViewById(R.id.file_time));
    }
    return this.timeView;
  }
}
