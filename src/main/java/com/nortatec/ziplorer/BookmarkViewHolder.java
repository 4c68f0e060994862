/*
 * Caches a bookmark row's icon, name and path views. Each getter looks its view up in the row with
 * findViewById on first use and keeps the result for later calls, so a recycled row whose holder
 * is its tag skips repeated lookups.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class BookmarkViewHolder {
	final BookmarksListActivity activity;
	private View rowView = null;
	private ImageView iconView = null;
	private TextView nameView = null;
	private TextView pathView = null;

	BookmarkViewHolder(BookmarksListActivity activity, View rowView) {
		this.activity = activity;
		this.rowView = rowView;
	}

	final ImageView getIconView() {
		if (iconView == null) {
			iconView = (ImageView)rowView.findViewById(R.id.bookmark_icon);
		}
		return iconView;
	}

	final TextView getNameView() {
		if (nameView == null) {
			nameView = (TextView)rowView.findViewById(R.id.bookmark_name);
		}
		return nameView;
	}

	final TextView getPathView() {
		if (pathView == null) {
			pathView = (TextView)rowView.findViewById(R.id.bookmark_path);
		}
		return pathView;
	}
}
