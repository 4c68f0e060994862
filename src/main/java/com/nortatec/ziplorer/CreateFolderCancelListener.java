/*
 * Cancelling the new-folder dialog clears the activity's selected items, then dismisses it.
 */
package com.nortatec.ziplorer;

import android.view.View;

final class CreateFolderCancelListener implements View.OnClickListener {
	final CreateFolderDialog dialog;
	
	CreateFolderCancelListener(CreateFolderDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.activity.selectedItems.clear();
		this.dialog.dismiss();
	}
}
