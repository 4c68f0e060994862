package com.nortatec.ziplorer.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Only reacts while the password checkbox is checked; done needs both nameValid and a non-empty
 * password.
 */
final class PasswordTextWatcher implements TextWatcher {
	final InputDialog dialog;

	PasswordTextWatcher(InputDialog inputDialog) {
		dialog = inputDialog;
	}

	public final void afterTextChanged(Editable editable) {
		if (dialog.passwordCheckBox.isChecked()) {
			if (dialog.nameValid && editable.length() > 0) {
				dialog.doneButton.setEnabled(true);
				return;
			}
			dialog.doneButton.setEnabled(false);
		}
	}

	public final void beforeTextChanged(CharSequence sequence,
			int start, int count, int after) {
	}

	public final void onTextChanged(CharSequence sequence,
			int start, int before, int count) {
	}
}
