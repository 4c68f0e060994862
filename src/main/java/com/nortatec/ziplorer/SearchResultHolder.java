/*
 * Plain holder for a search row's view and its icon, name and path children. The child fields
 * start as null, and SearchResultAdapter fills them on first bind.
 */
package com.nortatec.ziplorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class SearchResultHolder {
	final SearchFileListActivity activity;
	View itemView;
	ImageView iconView;
	TextView nameView;
	TextView pathView;

	SearchResultHolder(SearchFileListActivity activity, View itemView) {
		this.activity = activity;
		this.iconView = null;
		this.nameView = null;
		this.pathView = null;
		this.itemView = itemView;
	}
}
