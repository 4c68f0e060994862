/*
 * Stop button handler that forwards the click to the search dialog's onCancelSearch.
 */
package com.nortatec.ziplorer.dialog;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
	final SearchDialog dialog;

	StopClickListener(SearchDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.onCancelSearch();
	}
}
