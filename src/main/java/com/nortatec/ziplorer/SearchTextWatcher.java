/*
 * Keeps the search button enabled only while the input holds at least one character, checked after
 * every edit, so that button cannot start a search from an empty box. The other two callbacks do
 * nothing.
 */
package com.nortatec.ziplorer;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final SearchFileListActivity activity;
	
	SearchTextWatcher(SearchFileListActivity activity) {
		this.activity = activity;
	}

	@Override public void afterTextChanged(Editable s) {
		if (s.length() > 0) activity.searchButton.setEnabled(true);
		else activity.searchButton.setEnabled(false);
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
}
