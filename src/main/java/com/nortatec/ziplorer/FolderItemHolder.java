/*
 * Caches the child views of one folder-list row, so FolderListAdapter can rebind a recycled row
 * without searching its hierarchy again. Each getter looks up its view by id on first use and
 * keeps it. The holder is stored as the row's tag.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class FolderItemHolder {
	final SetFolderListActivity activity;
	private View itemView;
	private LinearLayout checkBlankLayout;
	private ImageView iconView;
	private TextView nameView;
	private ImageView infoIconView;
	private LinearLayout infoLayout;
	
	/**
	 * Only the row view is kept at construction. The child fields start as null and are filled by
	 * the getters.
	 */
	FolderItemHolder(SetFolderListActivity activity, View itemView) {
		this.activity = activity;
		this.itemView = null;
		this.iconView = null;
		this.nameView = null;
		this.infoIconView = null;
		this.checkBlankLayout = null;
		this.infoLayout = null;
		this.itemView = itemView;
	}
	
	final LinearLayout getInfoLayout() {
		// The lookup runs once per holder. If the id is absent from the row's layout, the field
		// stays null and the lookup is tried again on the next call.
		if (infoLayout == null) infoLayout = (LinearLayout)itemView.findViewById(R.id.layout_file_info);
		return infoLayout;
	}
	
	final LinearLayout getCheckBlankLayout() {
		if (checkBlankLayout == null) checkBlankLayout = (LinearLayout)itemView.findViewById(R.id.layout_file_check_blank);
		return checkBlankLayout;
	}
	
	final ImageView getIconView() {
		if (iconView == null) iconView = (ImageView)itemView.findViewById(R.id.file_icon);
		return iconView;
	}

	final ImageView getInfoIconView() {
		if (infoIconView == null) infoIconView = (ImageView)itemView.findViewById(R.id.file_icon_info);
		return infoIconView;
	}
	
	final TextView getNameView() {
		if (nameView == null) nameView = (TextView)itemView.findViewById(R.id.file_name);
		return nameView;
	}
}
