/*
 * Cancelling the password dialog clears the activity's selected items before dismissing it.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class PasswordCancelListener implements View.OnClickListener {
	final PasswordDialog dialog;
	
	PasswordCancelListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.activity.selectedItems.clear();
		this.dialog.dismiss();
	}
}
