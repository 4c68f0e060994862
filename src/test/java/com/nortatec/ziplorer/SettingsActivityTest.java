/*
 * Drives SettingsActivity. The first test checks the home-folder entry's summary, follows its
 * click into the chooser, picks a folder there and feeds the chooser's result back to check that
 * the summary follows it. The second runs under the Korean locale, builds BookmarksListActivity
 * first as a first run would, and checks that Settings.load reads back values set through the
 * preference widgets.
 */
package com.nortatec.ziplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.nortatec.ziplorer.base.Settings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	static SettingsActivity start() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void homeEntryShowsTheStoredHomeAndSetsItThroughTheChooser() {
		// Storage is mounted and folder A is made before start, so A is the only folder the
		// chooser will list and becomes its row 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File home = new File(SetFolderListActivity.externalRoot, "A");
		home.mkdirs();
		SettingsActivity a = start();
		Preference entry = a.findPreference("key_folders_home");
		// With no stored home, the summary is expected to be the external storage directory
		// itself.
		assertEquals(Environment.getExternalStorageDirectory().toString(), entry.getSummary());
		// The listener is expected to report the click as handled and to start the chooser as the
		// next activity.
		assertTrue(entry.getOnPreferenceClickListener().onPreferenceClick(entry));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(SetFolderListActivity.class.getName(), chooser.getComponent().getClassName());
		// The chooser is built from the very intent that settings started, so it sees exactly the
		// extras settings passed.
		SetFolderListActivity f = Robolectric.buildActivity(SetFolderListActivity.class, chooser).setup().get();
		((android.widget.ListView) f.findViewById(R.id.listview_folder_list)).performItemClick(null, 0, 0);
		f.findViewById(R.id.button_multi_done).performClick();
		// receiveResult hands the chooser's result code and intent back to settings as a returning
		// activity would; the summary is then expected to read A's path.
		shadowOf(a).receiveResult(chooser, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals(home.getPath(), entry.getSummary());
	}

	@Test
	@Config(qualifiers = "ko")
	public void firstRunWritesDefaultsAndEachPreferenceIsReadBackUnderItsKey() {
		Robolectric.buildActivity(BookmarksListActivity.class).setup();
		SettingsActivity a = start();
		// Under the ko qualifier, the written default encoding is expected to be euc-kr rather
		// than utf-8.
		assertEquals("euc-kr", ((ListPreference) a.findPreference("key_zip_encoding")).getValue());
		((CheckBoxPreference) a.findPreference("key_filelist_hidden_file")).setChecked(true);
		((ListPreference) a.findPreference("key_filelist_sort")).setValue("3");
		((ListPreference) a.findPreference("key_zip_encoding")).setValue("euc-jp");
		((ListPreference) a.findPreference("key_filelist_view")).setValue("1");
		// A fresh Settings reads what the widgets stored: the checked hidden-file box comes back
		// as isHideHiddenFiles false, and the list values come back parsed as ints.
		Settings s = new Settings();
		s.load(a);
		assertFalse(s.isHideHiddenFiles());
		assertEquals(3, s.getSortKey());
		assertEquals("euc-jp", s.getZipEncoding());
		assertEquals(1, s.getFileListView());
	}
}
