/*
 * Preference screen built from the settings XML whose home-folder entry shows the stored home
 * folder as its summary. Tapping that entry starts SetFolderListActivity for a result, passing the
 * stored folder as EXTRA_HOME_PATH; a RESULT_OK reply to request code 12012616 makes
 * updateHomeSummary read the store again.
 */
package com.nortatec.ziplorer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.nortatec.ziplorer.base.BookmarksContract;
import com.nortatec.ziplorer.base.Settings;

public class SettingsActivity
extends PreferenceActivity
implements BookmarksContract, Preference.OnPreferenceClickListener {
	private Settings homeFolderStore = null;
	private PreferenceScreen homePreference = null;

	/**
	 * Reloads the settings store before each read; a null or blank home folder is shown as the
	 * external storage root, the same fallback SetFolderListActivity uses.
	 */
	private void updateHomeSummary() {
		String homePath;

		homeFolderStore.load(this);
		homePath = homeFolderStore.getHomeFolder();
		if (homePath == null || homePath.trim().length() <= 0) {
			homePath = Environment.getExternalStorageDirectory().toString();
		}

		homePreference.setSummary(homePath);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		homeFolderStore = new Settings();
		homePreference = (PreferenceScreen)findPreference("key_folders_home");
		homePreference.setOnPreferenceClickListener(this);

		updateHomeSummary();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch(resultCode) {
		case RESULT_OK:
			switch(requestCode) {
			case 12012616:
				updateHomeSummary();
				break;
			}
			break;
		}
	}

	/**
	 * Returns true only for the home-folder key, so clicks on other preferences are left to
	 * default handling.
	 */
	public boolean onPreferenceClick(Preference preference) {
		boolean handled = false;

		if (preference.getKey().equals("key_folders_home")) {
			Intent intent = new Intent(this, SetFolderListActivity.class);
			intent.putExtra("EXTRA_HOME_PATH", homeFolderStore.getHomeFolder());
			startActivityForResult(intent, 12012616);
			handled = true;
		}

		return handled;
	}
}
