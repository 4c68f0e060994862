/*
 * Confirms the chosen folder. A null or empty currentPath shows an error toast and leaves the
 * screen open. Otherwise the path is saved as the home folder through a new Settings instance, and
 * the activity finishes.
 */
package com.nortatec.ziplorer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nortatec.ziplorer.base.Settings;

final class FolderSelectConfirmListener implements View.OnClickListener {
	final SetFolderListActivity activity;
	
	FolderSelectConfirmListener(SetFolderListActivity activity) {
		this.activity = activity;
	}
	
	@Override public void onClick(View view) {
		if (activity.currentPath == null || activity.currentPath.length() <= 0) {
			activity.showLongToast(activity.getString(R.string.toast_message_error));
		} else {
			Settings settings = new Settings();
			settings.setHomeFolder(activity, activity.currentPath);
			Intent intent = activity.getIntent();
			// RESULT_OK is set only when the activity has an intent, but the screen closes either
			// way.
			if (intent != null) activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
