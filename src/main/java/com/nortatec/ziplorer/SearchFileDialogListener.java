/*
 * Acts on the search result at the activity's selectedIndex according to the dialog item chosen.
 * Item 0 opens the result, item 1 hands its folder back to the caller, and any other item is
 * ignored.
 */
package com.nortatec.ziplorer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.nortatec.ziplorer.data.FileItem;

final class SearchFileDialogListener implements DialogInterface.OnClickListener {
	final SearchFileListActivity activity;
	
	SearchFileDialogListener(SearchFileListActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(DialogInterface dialog, int which) {
		FileItem selected = (FileItem)activity.results.get(activity.selectedIndex);
		
		switch (which) {
		case 0: {
			if (activity.selectedIndex >= 0) {
				// Archives open through openArchive and APKs through openApk, both with the parent
				// folder. Any other extension goes to openFile.
				if (SearchFileListActivity.isArchiveExtension(selected.extension)) {
					SearchFileListActivity.openArchive(activity, selected, selected.parentPath);
				} else if (SearchFileListActivity.isApkExtension(selected.extension)) {
					SearchFileListActivity.openApk(activity, selected.parentPath, selected.name);
				} else SearchFileListActivity.openFile(activity, selected);
			}
			break;
		}
		// Returns the entry's folder to the caller as "data_target_dir" and closes the screen.
		case 1: {
			Intent intent = activity.getIntent();
			intent.putExtra("data_target_dir", selected.parentPath);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		}
		default: break;
		}
	}
}
