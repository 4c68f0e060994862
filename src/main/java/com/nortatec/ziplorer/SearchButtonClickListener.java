/*
 * Starts a search from the input box. It stores the text as the query, prepares the activity and
 * clears old results. It sets initialSearch when HangulInitialMatcher finds an initial consonant.
 * Only then does it run the search, which reads all of these fields.
 */
package com.nortatec.ziplorer;

import android.view.View;

import com.nortatec.ziplorer.util.HangulInitialMatcher;

final class SearchButtonClickListener implements View.OnClickListener {
	final SearchFileListActivity activity;
	
	SearchButtonClickListener(SearchFileListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void onClick(View view) {
		if (activity.query != null) {
			activity.query = null;
		}
		
		activity.query = activity.searchInput.getText().toString();
		activity.prepareSearch();
		activity.results.clear();
		if (HangulInitialMatcher.hasInitialConsonant(activity.query)) activity.initialSearch = true;
		else activity.initialSearch = false;
		SearchFileListActivity.runSearch(activity);
	}
}
