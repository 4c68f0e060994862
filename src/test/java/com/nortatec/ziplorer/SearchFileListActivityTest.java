/*
 * Tests for the file search screen. Setup mounts emulated storage, runs AsyncTasks inline and
 * builds folder s with files at two depths and a folder sub/readdir. Each test starts
 * SearchFileListActivity with data_search_dir set to s. A search types the query and presses the
 * search button, and idling the main looper delivers the results to the results list and its
 * adapter. The tests check which names match and how the match is highlighted, stopping a search
 * from the progress dialog, and what tapping a result and picking from its dialog starts or
 * returns.
 */
package com.nortatec.ziplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.nortatec.ziplorer.data.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFileListActivityTest {
	File dir;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		dir = new File(Environment.getExternalStorageDirectory(), "s");
		// The folder readdir also contains "read", but the READ search returns only the two files.
		new File(dir, "sub/readdir").mkdirs();
		// The Hangul name is the target of the initials search below.
		for (String n : new String[] { "ReadMe.TXT", "sub/xreadme.md", "other.txt", "한글문서.txt", "a.zip", "b.apk" })
			new File(dir, n).createNewFile();
	}

	/** As FileListActivity starts it from its search menu. */
	SearchFileListActivity start() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchFileListActivity.class).putExtra("data_search_dir", dir.getPath());
		return Robolectric.buildActivity(SearchFileListActivity.class, i).setup().get();
	}

	static void search(SearchFileListActivity a, String query) {
		((EditText) a.findViewById(R.id.search_input_edittext)).setText(query);
		a.findViewById(R.id.search_button).performClick();
	}

	static List<String> names(SearchFileListActivity a) {
		List<String> names = new ArrayList<>();
		for (Object o : a.results) names.add(((FileItem) o).name);
		return names;
	}

	@Test
	public void searchMatchesFileNamesIgnoringCaseOrByInitialsAndHighlightsTheMatch() {
		SearchFileListActivity a = start();
		// The search button stays disabled until the query field has text.
		assertFalse(a.searchButton.isEnabled());
		search(a, "READ");
		assertTrue(a.searchButton.isEnabled());
		shadowOf(Looper.getMainLooper()).idle();
		// READ matches ReadMe.TXT and sub/xreadme.md regardless of case, compared in any order,
		// and the toast reports the count.
		assertEquals(new HashSet<>(Arrays.asList("ReadMe.TXT", "xreadme.md")), new HashSet<>(names(a)));
		assertEquals("2 found", ShadowToast.getTextOfLatestToast());
		int row = names(a).indexOf("xreadme.md");
		android.view.View v = a.listView.getAdapter().getView(row, null, a.listView);
		Spanned name = (Spanned) ((TextView) v.findViewById(R.id.search_file_name)).getText();
		// The highlight in xreadme.md starts at index 1, where "read" follows the x.
		assertEquals(1, name.getSpanStart(name.getSpans(0, name.length(), ForegroundColorSpan.class)[0]));
		// The path line shows the containing folder, not the full file path.
		assertEquals(new File(dir, "sub").getPath(), ((TextView) v.findViewById(R.id.search_file_path)).getText().toString());
		// A query of Hangul initial consonants matches the name whose first two syllables begin
		// with them.
		search(a, "ㅎㄱ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("한글문서.txt"), names(a));
	}

	@Test
	public void stopEndsTheSearchAndKeepsWhatWasFound() {
		SearchFileListActivity a = start();
		search(a, "other");
		// Stop is pressed before the looper is idled. No count toast appears, and the one match
		// found stays listed.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_search_stop).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.progressDialog.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.listView.getAdapter().getCount());
	}

	@Test
	public void aResultOpensByTypeOrReturnsItsFolder() {
		SearchFileListActivity a = start();
		// A dot matches every name that has one, so all three files tapped below are listed.
		search(a, ".");
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = new ArrayList<>();
		for (String file : new String[] { "a.zip", "b.apk", "other.txt" }) {
			a.listView.performItemClick(null, names(a).indexOf(file), 0);
			// Item 0 of the result dialog opens the file by its type: a zip goes to
			// ZipListActivity, an apk to the package screen by path, and other files to an
			// ACTION_VIEW intent.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			started.add(shadowOf(a).getNextStartedActivity());
		}
		Intent zip = started.get(0);
		assertEquals(ZipListActivity.class.getName(), zip.getComponent().getClassName());
		assertEquals(new File(dir, "a.zip").getPath(), zip.getStringExtra("key_filename"));
		assertEquals(new File(dir, "b.apk").getPath(), started.get(1).getStringExtra("data_apk_filename"));
		assertEquals(Intent.ACTION_VIEW, started.get(2).getAction());
		// When the zip viewer returns a target folder, the search screen passes it on as its own
		// result.
		shadowOf(a).receiveResult(zip, Activity.RESULT_OK, new Intent().putExtra("data_target_dir", "/x"));
		assertEquals("/x", shadowOf(a).getResultIntent().getStringExtra("data_target_dir"));
		SearchFileListActivity b = start();
		search(b, "xreadme");
		shadowOf(Looper.getMainLooper()).idle();
		b.listView.performItemClick(null, 0, 0);
		// Item 1 instead finishes with RESULT_OK and returns the result's containing folder as
		// data_target_dir.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertEquals(new File(dir, "sub").getPath(), shadowOf(b).getResultIntent().getStringExtra("data_target_dir"));
	}
}
