/*
 * Binds folder entries from SetFolderListActivity.entries to list rows, showing only each entry's
 * name and icon. The row layout is chosen by the shared state's list-view mode. A FolderItemHolder
 * on each row's tag caches its child views. The info icon, the info layout and the check-blank
 * area are hidden on every bind.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortatec.ziplorer.data.FileItem;

import java.util.ArrayList;

final class FolderListAdapter extends ArrayAdapter {
	final SetFolderListActivity activity;
	
	public FolderListAdapter(SetFolderListActivity activity, Context context, ArrayList files) {
		super(context, R.layout.filelist_item_detail, files);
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
		FolderItemHolder holder;
	
		// Reuse the view only when its child layout matches the enabled state.
		if (view == null || (view != null && (((ViewGroup)view).getChildCount() > 1 ^ enabled))) {
			doInflate = true;
		} else doInflate = false;
		
		if (doInflate) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Mode 0 inflates the detailed row layout and mode 1 the simple one.
			if (SetFolderListActivity.state.getFileListView() == 0) {
				view = inflater.inflate(R.layout.filelist_item_detail, null);
			} else if (SetFolderListActivity.state.getFileListView() == 1) {
				view = inflater.inflate(R.layout.filelist_item_simple, null);
			}
			holder = new FolderItemHolder(activity, view);
			view.setTag(holder);
		} else {
			holder = (FolderItemHolder)view.getTag();
		}
		
		FileItem entry = (FileItem)activity.entries.get(position);
		String name = entry.name;
		ImageView iconView = holder.getIconView();
		TextView nameView = holder.getNameView();
		ImageView infoIconView = holder.getInfoIconView();
		LinearLayout infoLayout = holder.getInfoLayout();
		infoIconView.setVisibility(View.GONE);
		infoLayout.setVisibility(View.GONE);
			
		nameView.setText(name);
		iconView.setImageBitmap(entry.loadIcon(activity));
		
		LinearLayout layoutCheckBlank = holder.getCheckBlankLayout();
		layoutCheckBlank.setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
