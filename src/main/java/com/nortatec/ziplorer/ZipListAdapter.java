/*
 * Builds each row of the zip contents list from the activity's items, reusing recycled rows
 * through the ItemViewHolder kept in each row's tag. The state's file list view setting picks the
 * layout: 0 inflates the detail layout and 1 the simple one. Each bind resets the lock icon, name,
 * icon, info area, text colour and checkbox, because a reused row still carries the previous
 * item's values. A checkbox click goes through ZipRowCheckBoxClickListener, which posts the new
 * state back to the activity by position.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatec.ziplorer.data.FileItem;

import java.util.ArrayList;

final class ZipListAdapter
  extends ArrayAdapter
{
  final ZipListActivity activity;
  
  public ZipListAdapter(ZipListActivity activity, Context context, int resource, ArrayList<FileItem> items)
  {
    super(context, resource, items);
    this.activity = activity;
  }
  
  /**
   * Returning false makes the list ask isEnabled for each position, and that always answers true.
   */
  public final boolean areAllItemsEnabled()
  {
    return false;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // job: given convertView and its position, fill view with proper data
    
	ItemViewHolder layoutViewHolder;
	View layoutView = convertView;
    boolean isCurEnabled = isEnabled(position);
    boolean needCreateLayout = false;

    ViewGroup prevItemLayout;
    
    if (convertView == null) // if list item does not exist
    	needCreateLayout = true;
    else
    {
    	prevItemLayout = (ViewGroup)convertView;
    	
    	int childCount = prevItemLayout.getChildCount();
    	
    	// A row with more than one child counts as enabled, and a row whose count disagrees with
    	// isEnabled is inflated again. Since isEnabled is always true, a recycled row with at most
    	// one child is rebuilt.
    	if ((childCount > 1) ^ isCurEnabled) // if item status changes from enabled to disabled or vice versa 
    		needCreateLayout = true;
    }
    
    if (needCreateLayout == true)
    {
    	LayoutInflater layoutInflater;
      
      // create layoutViewHolder
      layoutInflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
      
      // Only values 0 and 1 choose a layout here.
      if (ZipListActivity.state.getFileListView() == 0)
        layoutView = layoutInflater.inflate(R.layout.filelist_item_detail, null);
      else if (ZipListActivity.state.getFileListView() == 1)
        layoutView = layoutInflater.inflate(R.layout.filelist_item_simple, null);
      
      layoutViewHolder = new ItemViewHolder(this.activity, layoutView);
      layoutView.setTag(layoutViewHolder);
    }
    else
    	layoutViewHolder = (ItemViewHolder)layoutView.getTag();

    // The item comes from activity.items by position, not from getItem, so position must index
    // that list.
    FileItem item = this.activity.items.get(position);
    
    String filename = item.name;
    ImageView imageView = layoutViewHolder.getIcon();
    TextView textView = layoutViewHolder.getNameView();
    TextView infoSize = layoutViewHolder.getSizeView();
    TextView infoTime = layoutViewHolder.getTimeView();
    ImageView lockIcon = layoutViewHolder.getInfoIcon();
    LinearLayout infoLayout = layoutViewHolder.getInfoLayout();
    
    // The lock is hidden first and shown again only for file rows while isEncrypted is set, so a
    // recycled row never keeps a stale lock.
    lockIcon.setVisibility(View.GONE);
    textView.setText(filename);
    imageView.setImageBitmap(item.loadIcon(this.activity));

    // Parent entries and folders hide the size and time area; files show it only in the detail
    // layout.
    if ( ZipListActivity.isParentItem( item ) )
    {
    	infoLayout.setVisibility(View.GONE);
    }
    else if (item.isDirectory())
    {
    	infoLayout.setVisibility(View.GONE);
    }
    else
    {
    	
        // item is a file
    	
	    if (activity.isEncrypted)
	    {
	    	lockIcon.setImageResource(R.drawable.file_locked);
	    	lockIcon.setVisibility(View.VISIBLE);
	    }
	    
	    if ( ZipListActivity.state.getFileListView() == 1 )
	    	infoLayout.setVisibility(View.GONE);
	    else
	    {
	  	
	    	infoLayout.setVisibility(View.VISIBLE);
		    infoSize.setText(item.sizeText);
		    infoTime.setText(item.dateText);
	    
	    }
	    
	    
	    
    }
    
    
    // Both branches set a colour, orange for selected and white otherwise, so a recycled row never
    // keeps the earlier item's colour.
    if (item.isSelected())
      textView.setTextColor(this.activity.getResources().getColor(R.color.orange));
    else
      textView.setTextColor(Color.WHITE);
    LinearLayout checkBoxLayout = layoutViewHolder.getCheckLayout();
    CheckBox checkBox = layoutViewHolder.getCheckBox();
    
    if (checkBox != null)
    {
    	
      // A new listener on each bind carries this row's current position and replaces the one left
      // from the row's earlier item.
      checkBox.setOnClickListener(new ZipRowCheckBoxClickListener(this, checkBox, position));
      
      // Parent rows keep whatever checked state the reused view had; their checkbox is hidden
      // below.
      if (! ZipListActivity.isParentItem( item) )
    	  checkBox.setChecked(this.activity.items.get(position).isSelected());

    }
    
    // The checkbox area is shown only in selection mode. Rows matching isParentItem never show a
    // checkbox.
    if (activity.selectionMode != 0)
    {
      checkBoxLayout.setVisibility(View.VISIBLE);
      
      if (ZipListActivity.isParentItem(item))
    	  checkBox.setVisibility(View.GONE);
      else
    	  checkBox.setVisibility(View.VISIBLE);
      
    }
    else
      checkBoxLayout.setVisibility(View.GONE);
    
    return layoutView;
  
  }
  
  /**
   * Every row reports enabled, which also decides the rebuild test in getView.
   */
  public final boolean isEnabled(int position)
  {
  
	  return true;
  
  }

}
