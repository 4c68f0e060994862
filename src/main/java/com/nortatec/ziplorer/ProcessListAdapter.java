/*
 * Binds AppProcess entries from ProcessManagerActivity.processes to rows of the processlist_item
 * layout. A ProcessItemHolder on each row's tag caches its views. Each bind sets the icon, label
 * and importance text. Selected entries get orange text and others white, and the checkbox is
 * synced with the entry's selected flag.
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
import android.widget.TextView;

import com.nortatec.ziplorer.data.AppProcess;

import java.util.ArrayList;

final class ProcessListAdapter extends ArrayAdapter {
	final ProcessManagerActivity activity;
	
	public ProcessListAdapter(ProcessManagerActivity activity, Context context, ArrayList processes) {
		super(context, R.layout.processlist_item, processes);
		this.activity = activity;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		boolean doInflate = true;
		boolean enabled = isEnabled(position);
		ProcessItemHolder holder;
	
		// Reuse the view only when its child layout matches the enabled state.
		if (view == null || (view != null && (((ViewGroup)view).getChildCount() > 1 ^ enabled))) {
			doInflate = true;
		} else doInflate = false;
		
		if (doInflate) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.processlist_item, null);
			holder = new ProcessItemHolder(activity, view);
			view.setTag(holder);
		} else {
			holder = (ProcessItemHolder)view.getTag();
		}
		
		ImageView icon = holder.getIcon();
		TextView nameView = holder.getNameView();
		TextView importanceView = holder.getImportanceView();
		
		AppProcess entry = (AppProcess)activity.processes.get(position);
		// A null icon leaves whatever drawable a recycled row already shows. A null label falls
		// back to the process name.
		if (entry.icon != null) icon.setImageDrawable(entry.icon);
		if (entry.label != null) nameView.setText(entry.label);
		else nameView.setText(entry.processName);
		importanceView.setText(entry.importanceLabel);
		if (entry.selected) nameView.setTextColor(activity.getResources().getColor(R.color.orange));
		else nameView.setTextColor(Color.WHITE);
		
		CheckBox checkBox = holder.getCheckBox();
		if (checkBox != null) {
			// A new listener is set on every bind, so a recycled checkbox reports the position it
			// now shows.
			checkBox.setOnClickListener(new ProcessCheckClickListener(this, checkBox, position));
			checkBox.setChecked(entry.selected);
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
