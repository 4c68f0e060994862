/*
 * Binds LocalFileItem search results from the activity's results list to rows showing the icon,
 * the name and the parent folder. The matched part of the name is coloured with highlightColor. A
 * SearchResultHolder is kept as each row's tag, and this adapter fills the holder's view fields on
 * first bind.
 */
package com.nortatec.ziplorer;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.LocalFileItem;

import java.util.ArrayList;

final class SearchResultAdapter extends ArrayAdapter {
	final SearchFileListActivity activity;
	
	public SearchResultAdapter(SearchFileListActivity activity, Context context, ArrayList files) {
		super(context, R.layout.searchlist_item, files);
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
		SearchResultHolder holder;
	
		// Reuse the view only when its child layout matches the enabled state.
		if (view == null || (view != null && (((ViewGroup)view).getChildCount() > 1 ^ enabled))) {
			doInflate = true;
		} else doInflate = false;
		
		if (doInflate) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.searchlist_item, null);
			holder = new SearchResultHolder(activity, view);
			view.setTag(holder);
		} else {
			holder = (SearchResultHolder)view.getTag();
		}
		
		FileItem entry = (FileItem)activity.results.get(position);
		if (holder.iconView == null) holder.iconView = (ImageView)holder.itemView.findViewById(R.id.search_file_icon);
		ImageView iconView = holder.iconView;
		if (holder.nameView == null) holder.nameView = (TextView)holder.itemView.findViewById(R.id.search_file_name);
		TextView nameView = holder.nameView;
		if (holder.pathView == null) holder.pathView = (TextView)holder.itemView.findViewById(R.id.search_file_path);
		TextView pathView = holder.pathView;
		iconView.setImageBitmap(entry.loadIcon(activity));
		String tempName = entry.name;
		SpannableStringBuilder spanner = new SpannableStringBuilder(tempName);
		// Every entry is cast to LocalFileItem, so the results list must hold only that type.
		int[] srange = ((LocalFileItem)entry).getMatchRange();
		ForegroundColorSpan fcs = new ForegroundColorSpan(activity.highlightColor);
		// srange[0] is the start and srange[1] the length, so {2, 4} colours characters 2 to 5 of
		// the name. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking the
		// colour. A range past the end of the name makes setSpan throw.
		spanner.setSpan(fcs, srange[0], srange[0] + srange[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		nameView.setText(spanner);
		pathView.setText(entry.parentPath);
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
