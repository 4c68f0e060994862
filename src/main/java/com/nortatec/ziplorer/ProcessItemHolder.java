/*
 * Caches the child views of one process-list row: the checkbox, icon, name and importance text.
 * ProcessListAdapter stores the holder as the row's tag. Each getter looks up its view by id on
 * first use and keeps it for later binds.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ProcessItemHolder {
	final ProcessManagerActivity activity;
	private View view;
	private CheckBox checkBox;
	private ImageView icon;
	private TextView nameView;
	private TextView importanceView;
	
	ProcessItemHolder(ProcessManagerActivity activity, View view) {
		this.activity = activity;
		this.view = null;
		this.checkBox = null;
		this.icon = null;
		this.nameView = null;
		this.importanceView = null;
		this.view = view;
	}
	
	final CheckBox getCheckBox() {
		// This can still return null when the row layout lacks the id, and ProcessListAdapter
		// checks for that before using the checkbox.
		if (checkBox == null) checkBox = (CheckBox)view.findViewById(R.id.checkbox_process_check);
		return checkBox;
	}

	final ImageView getIcon() {
		if (icon == null) icon = (ImageView)view.findViewById(R.id.process_icon);
		return icon;
	}
	
	final TextView getNameView() {
		if (nameView == null) nameView = (TextView)view.findViewById(R.id.process_name);
		return nameView;
	}
	
	final TextView getImportanceView() {
		if (importanceView == null) importanceView = (TextView)view.findViewById(R.id.process_importance);
		return importanceView;
	}
}
