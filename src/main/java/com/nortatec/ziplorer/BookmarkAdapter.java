/*
 * Binds bookmark entries to list rows, each showing a bookmarked-folder icon, the bookmark title
 * and its path. A new row is inflated from bookmarklist_item with a BookmarkViewHolder stored as
 * its tag, and a recycled row is reused through that holder. The entry for each row comes from the
 * activity's bookmarks list at the same position, and entries whose path is missing are drawn
 * dimmed.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class BookmarkAdapter
extends ArrayAdapter<BookmarkEntry> {
	final BookmarksListActivity activity;

	public BookmarkAdapter(BookmarksListActivity activity, Context context, ArrayList<BookmarkEntry> values) {
		super(context, R.layout.bookmarklist_item, values);
		this.activity = activity;
	}

	/**
	 * Returning false makes the list ask isEnabled for each position.
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		boolean enabled = isEnabled(position);
		View rowView = null;

		boolean recycle = true;
		if (convertView == null) {
			recycle = false;
		} else {
			// A recycled row is kept when it has more than one child and the position is enabled;
			// since isEnabled returns true here, a row with one child or fewer is replaced by a
			// fresh inflation.
			int count = ((ViewGroup)convertView).getChildCount();
			if (count > 1) {
				recycle = enabled;
			} else {
				recycle = !enabled;
			}
		}

		BookmarkViewHolder viewHolder;
		if (recycle) {
			viewHolder = (BookmarkViewHolder)convertView.getTag();
			rowView = convertView;
		} else {
			LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService("layout_inflater");
			rowView = layoutInflater.inflate(R.layout.bookmarklist_item,
			null);
			viewHolder = new BookmarkViewHolder(activity, rowView);
			rowView.setTag(viewHolder);
		}

		BookmarkEntry entry = (BookmarkEntry)activity.bookmarks.get(position);
		ImageView iconView = viewHolder.getIconView();
		TextView nameView = viewHolder.getNameView();
		TextView pathView = viewHolder.getPathView();
  	  	nameView.setText(entry.getTitle());
  	  	pathView.setText(entry.getPath());
  	  	Bitmap icon = BitmapFactory.decodeResource(activity.getResources(),
  	  	R.drawable.ficon_folder_bookmarked);
  	  	iconView.setImageBitmap(icon);
		// Missing paths get icon alpha 100 of 255, about 39% opacity, and dark gray text; existing
		// ones are reset to full opacity because the row may be recycled from a dimmed one.
		if (!entry.isExisting()) {
			iconView.setAlpha(100);
			nameView.setTextColor(Color.DKGRAY);
			pathView.setTextColor(Color.DKGRAY);
		} else {
			iconView.setAlpha(255);
			nameView.setTextColor(Color.WHITE);
			pathView.setTextColor(activity.getResources().getColor(R.color.gray));
		}

		return rowView;
	}
}
