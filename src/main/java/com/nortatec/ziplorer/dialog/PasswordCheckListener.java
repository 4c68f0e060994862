package com.nortatec.ziplorer.dialog;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggling the checkbox clears and shows the password field, or hides it and restores done from
 * nameValid.
 */
final class PasswordCheckListener implements View.OnClickListener {
	final InputDialog dialog;

	PasswordCheckListener(InputDialog inputDialog) {
		dialog = inputDialog;
	}

	public final void onClick(View view) {
		CheckBox checkBox = (CheckBox) view;
		if (checkBox.isChecked() == true) {
			// Clearing first means a checked box never starts with stale text, so done waits for
			// new input.
			dialog.passwordField.setText("");
			dialog.passwordField.setVisibility(View.VISIBLE);
			dialog.doneButton.setEnabled(false);
			return;
		}
		dialog.passwordField.setVisibility(View.GONE);
		if (!dialog.nameValid)
			dialog.doneButton.setEnabled(false);
		else
			dialog.doneButton.setEnabled(true);
	}
}
