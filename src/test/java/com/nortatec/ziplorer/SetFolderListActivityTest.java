/*
 * Exercises the home-folder chooser under Robolectric. setUp builds a small tree under
 * SetFolderListActivity.externalRoot, start launches the activity with the extra its callers pass,
 * rows reads the listed names from its entries, and tap clicks a row of its list view. One test
 * walks into a folder and back out before confirming a choice; the other turns on hidden files and
 * cancels.
 */
package com.nortatec.ziplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.nortatec.ziplorer.data.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetFolderListActivityTest {
	File root;

	@Before
	public void setUp() throws Exception {
		// Storage is marked mounted before anything under the external root is created or listed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = new File(SetFolderListActivity.externalRoot);
		// Two visible folders (one with a subfolder), one dot-named folder and one plain file, so
		// the expected list of A and B proves that the file and, with default settings, the dot
		// folder are left out.
		new File(root, "A/inner").mkdirs();
		new File(root, "B").mkdirs();
		new File(root, ".hid").mkdirs();
		new File(root, "file.txt").createNewFile();
	}

	/** As SettingsActivity and FileListActivity start it. */
	static SetFolderListActivity start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SetFolderListActivity.class).putExtra("EXTRA_HOME_PATH", "");
		return Robolectric.buildActivity(SetFolderListActivity.class, i).setup().get();
	}

	static List<String> rows(SetFolderListActivity a) {
		List<String> names = new ArrayList<>();
		// entries holds FileItem objects in list order, so the names come back in the order the
		// rows are shown.
		for (Object o : a.entries) names.add(((FileItem) o).name);
		return names;
	}

	/**
	 * A null view and id 0 are passed, so only the row index decides what the activity reacts to.
	 */
	static void tap(SetFolderListActivity a, int row) {
		((android.widget.ListView) a.findViewById(R.id.listview_folder_list)).performItemClick(null, row, 0);
	}

	@Test
	public void listsOnlyFoldersEntersAndLeavesThemAndStoresTheChosenHome() {
		SetFolderListActivity a = start();
		assertEquals(Arrays.asList("A", "B"), rows(a));
		tap(a, 0);
		assertEquals(Arrays.asList("..", "inner"), rows(a));
		// Inside A, row 0 is "..", so this tap climbs back to the root; the next tap on row 0
		// leaves A as the current folder, whose full path done is expected to store.
		tap(a, 0);
		assertEquals(Arrays.asList("A", "B"), rows(a));
		tap(a, 0);
		a.findViewById(R.id.button_multi_done).performClick();
		String home = new File(root, "A").getPath();
		assertEquals(home, PreferenceManager.getDefaultSharedPreferences(a).getString("key_home_folder", null));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void hiddenFoldersShowOnlyWithTheSettingAndCancelReturnsCancelled() {
		// Both preferences are committed before start, so the activity reads them when it first
		// lists the root.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("key_filelist_view", "0").putBoolean("key_filelist_hidden_file", true).commit();
		SetFolderListActivity a = start();
		assertTrue(rows(a).contains(".hid"));
		a.findViewById(R.id.button_multi_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
