/*
 * Cancelling the compress dialog clears the activity's selected items before dismissing it, so
 * nothing stays selected.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class CompressCancelListener implements View.OnClickListener {
	final CompressDialog dialog;
	
	CompressCancelListener(CompressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.activity.selectedItems.clear();
		this.dialog.dismiss();
	}
}
