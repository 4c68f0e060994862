/*
 * Button handler for the extract password error dialog; its only effect is emptying the activity's
 * selectedItems, whichever button was pressed.
 */
package com.nortatec.ziplorer;

import android.content.DialogInterface;

final class ExtractPasswordErrorListener
	implements DialogInterface.OnClickListener {
	final FileListActivity activity;

	ExtractPasswordErrorListener(FileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any button simply drops the current selection.
	 */
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.selectedItems.clear();
	}
}
