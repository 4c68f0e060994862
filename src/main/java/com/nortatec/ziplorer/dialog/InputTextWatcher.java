/*
 * Watches the password field of mode 4 dialogs, where the name field is hidden, and enables done
 * whenever it holds text.
 */
package com.nortatec.ziplorer.dialog;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {
	final InputDialog dialog;

	InputTextWatcher(InputDialog inputDialog) {
		dialog = inputDialog;
	}

	/**
	 * Deleting the last character gives length 0, which disables done again.
	 */
	public final void afterTextChanged(Editable editable) {
		if (editable.length() > 0) {
			dialog.doneButton.setEnabled(true);
			return;
		}
		dialog.doneButton.setEnabled(false);
	}

	public final void beforeTextChanged(CharSequence sequence,
			int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence sequence,
			int start, int before, int count) {
	}
}
