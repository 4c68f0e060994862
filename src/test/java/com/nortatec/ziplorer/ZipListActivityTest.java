/*
 * Tests ZipListActivity, the archive browser, end to end under Robolectric. setUp mounts storage
 * and makes AsyncTask work run inline. zip writes real archives with java.util.zip, and start
 * opens one with the extras a file list passes. tap, ok and choose click a row, a dialog button or
 * a dialog item, then idle the main looper so that posted work finishes before the asserts. The
 * tests cover listing and navigation, opening cached entries and nested archives, multi-select
 * extraction, password prompts, broken archives, and reopening after a charset change.
 */
package com.nortatec.ziplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.zip.ZipEntry;
import com.nortatec.ziplorer.zip.ZipOutput;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZipListActivityTest {
	File root;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		root.mkdirs();
		// Runnable::run executes each background task synchronously inside execute, so asserts
		// never have to wait for a worker thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Entries named "x/" are folders; a file's content is its own name. */
	File zip(String name, String charset, String... entries) throws Exception {
		File f = new File(root, name);
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f), Charset.forName(charset))) {
			for (String e : entries) {
				z.putNextEntry(new java.util.zip.ZipEntry(e));
				// Names ending in "/" become folder entries and get no data.
				if (!e.endsWith("/")) z.write(e.getBytes("UTF-8"));
			}
		}
		return f;
	}

	/**
	 * Every call also writes key_filelist_view as "0" beside its own key. commit writes
	 * synchronously, so the activity started next reads both values.
	 */
	static void prefs(String key, Object value) {
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		e.putString("key_filelist_view", "0");
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
		e.commit();
	}

	/** As FileListActivity.openArchive starts it. */
	static ActivityController<ZipListActivity> start(File zip) {
		// key_parent is 1 here; a nested archive opened from this one is expected to carry 2.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZipListActivity.class)
				.putExtra("key_filename", zip.getPath()).putExtra("key_target_path", zip.getParent())
				.putExtra("key_parent", 1).putExtra("key_root", "");
		return Robolectric.buildActivity(ZipListActivity.class, i).setup();
	}

	static List<String> rows(ZipListActivity a) {
		List<String> names = new ArrayList<>();
		// Rows are read through the list view rather than the adapter, so positions count any
		// header view, matching what performItemClick expects.
		for (int i = 0; i < a.fileListView.getCount(); i++) names.add(((FileItem) a.fileListView.getItemAtPosition(i)).name);
		return names;
	}

	static void tap(ZipListActivity a, String row) {
		// indexOf gives -1 for a name that is not listed, so callers tap only names they know are
		// shown.
		a.fileListView.performItemClick(null, rows(a).indexOf(row), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	static void ok() {
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void choose(int item) {
		shadowOf(alert()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsFoldersThenFilesAndMapsRowsToEntriesWithFoldersFirstOff() throws Exception {
		prefs("key_filelist_folderfirst", false);
		ZipListActivity a = start(zip("t.zip", "UTF-8", "c.txt", "b/d.txt", "a.txt")).get();
		// Trace: from c.txt, b/d.txt and a.txt, the root shows "..", then folder b (taken from the
		// b/ prefix), then the files sorted as a.txt and c.txt; the folder still leads even with
		// folders-first turned off.
		assertEquals(Arrays.asList("..", "b", "a.txt", "c.txt"), rows(a));
		assertEquals("t.zip", a.pathText.getText().toString());
		tap(a, "c.txt");
		// Tapping a file records its entry as selected and opens an options dialog with two items.
		assertEquals("c.txt", a.selectedEntries.get(0).getName());
		assertEquals(2, shadowOf(alert()).getItems().length);
	}

	@Test
	public void entersFoldersAndGoesUpByRowAndBack() throws Exception {
		ActivityController<ZipListActivity> c = start(zip("t.zip", "UTF-8", "b/c/d.txt", "b/e.txt"));
		ZipListActivity a = c.get();
		tap(a, "b");
		// The path text is the archive name joined to the current folder with "/".
		assertEquals("t.zip/b", a.pathText.getText().toString());
		assertEquals(Arrays.asList("..", "c", "e.txt"), rows(a));
		tap(a, "c");
		assertEquals(Arrays.asList("..", "d.txt"), rows(a));
		tap(a, "..");
		assertEquals("t.zip/b", a.pathText.getText().toString());
		// Back at t.zip/b is expected to go up one level to the root; a second Back at the root
		// finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("..", "b"), rows(a));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void opensAnEntryFromTheCacheAndCleansUpOnDestroy() throws Exception {
		ActivityController<ZipListActivity> c = start(zip("t.zip", "UTF-8", "b/note.txt"));
		ZipListActivity a = c.get();
		tap(a, "b");
		tap(a, "note.txt");
		// The first option views the entry: the intent is ACTION_VIEW with text/plain and points
		// at a cached file holding the entry's bytes.
		choose(0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		File cached = new File(view.getData().getPath());
		assertEquals("b/note.txt", new String(Files.readAllBytes(cached.toPath()), "UTF-8"));
		// With activity checking on, no installed activity resolves the view intent, so the second
		// open is expected to end in a dialog titled Open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(a, "note.txt");
		choose(0);
		assertEquals("Open", title(alert()));
		// Destroying the activity is expected to delete the cached copy.
		c.destroy();
		assertFalse(cached.exists());
	}

	@Test
	public void opensANestedZipAndPassesItsResultOn() throws Exception {
		File inner = zip("in.zip", "UTF-8", "deep.txt");
		byte[] bytes = Files.readAllBytes(inner.toPath());
		File outer = new File(root, "out.zip");
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(outer))) {
			z.putNextEntry(new java.util.zip.ZipEntry("in.zip"));
			z.write(bytes);
		}
		ZipListActivity a = start(outer).get();
		tap(a, "in.zip");
		choose(0);
		Intent nested = shadowOf(a).getNextStartedActivity();
		assertEquals(2, nested.getIntExtra("key_parent", 0));
		ZipListActivity b = Robolectric.buildActivity(ZipListActivity.class, nested).setup().get();
		assertEquals(Arrays.asList("..", "deep.txt"), rows(b));
		// The nested list's result is expected to pass straight through as this activity's result,
		// after which it finishes.
		shadowOf(a).receiveResult(nested, Activity.RESULT_OK, new Intent().putExtra("data_target_dir", "/x"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("/x", shadowOf(a).getResultIntent().getStringExtra("data_target_dir"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void extractsTheCheckedRowsAfterAskingAboutAnExistingFolder() throws Exception {
		ZipListActivity a = start(zip("t.zip", "UTF-8", "d/x.txt", "d/y.txt", "a.txt", "b.txt")).get();
		File target = new File(root, "t");
		target.mkdir();
		// The extract menu switches the list into multi-select mode and shows the done and cancel
		// bar.
		shadowOf(a).clickMenuItem(ZipListActivity.MENU_EXTRACT);
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_multi_button).getVisibility());
		// Checking folder d is expected to extract both of its entries; b.txt stays unchecked and
		// must not appear.
		tap(a, "d");
		tap(a, "a.txt");
		a.findViewById(R.id.button_multi_done).performClick();
		// The target name is the archive name without .zip (t.zip gives t), and because t already
		// exists, done first asks in an Extract dialog.
		assertEquals("Extract", title(alert()));
		ok();
		assertEquals("d/y.txt", new String(Files.readAllBytes(new File(target, "d/y.txt").toPath()), "UTF-8"));
		assertTrue(new File(target, "a.txt").exists());
		assertFalse(new File(target, "b.txt").exists());
		// The progress dialog's done button and the final ok lead to a result carrying the target
		// folder path.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_progress_done).performClick();
		ok();
		assertEquals(target.getPath(), shadowOf(a).getResultIntent().getStringExtra("data_target_dir"));
	}

	@Test
	public void checksTheTappedAndAllRowsUnderAHeaderView() throws Exception {
		ZipListActivity a = start(zip("t.zip", "UTF-8", "a.txt", "b.txt")).get();
		// The header takes list position 0, so position 2 is items index 1 (a.txt); select all
		// then checks position 3 (b.txt) but not position 1, the ".." row.
		a.fileListView.addHeaderView(new View(a));
		shadowOf(a).clickMenuItem(ZipListActivity.MENU_EXTRACT);
		a.fileListView.performItemClick(null, 2, 0);
		assertTrue(a.items.get(1).isSelected());
		assertFalse(a.items.get(2).isSelected());
		a.selectAll(true);
		assertTrue(a.fileListView.isItemChecked(3));
		assertFalse(a.fileListView.isItemChecked(1));
		assertTrue(a.checkAllBox.isChecked());
	}

	@Test
	public void extractingEveryEntryLeavesNoFileOpen() throws Exception {
		String[] names = new String[40];
		for (int i = 0; i < names.length; i++) names[i] = "f" + i + ".txt";
		ZipListActivity a = start(zip("m.zip", "UTF-8", names)).get();
		shadowOf(a).clickMenuItem(ZipListActivity.MENU_EXTRACT);
		a.selectAll(true);
		// Counts this process's open descriptors through /proc/self/fd before extracting 40
		// entries; allowing fewer than 5 extra afterwards means each entry's streams have to be
		// closed.
		int open = new File("/proc/self/fd").list().length;
		a.findViewById(R.id.button_multi_done).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("f39.txt", new String(Files.readAllBytes(new File(root, "m/f39.txt").toPath()), "UTF-8"));
		assertTrue(new File("/proc/self/fd").list().length < open + 5);
	}

	@Test
	public void asksForThePasswordOfAnEncryptedArchive() throws Exception {
		File f = new File(root, "enc.zip");
		// The archive is written with the app's own ZipOutput and a key, giving one encrypted
		// entry, s.txt.
		ZipOutput out = new ZipOutput(new FileOutputStream(f));
		out.setKey("pw".getBytes());
		out.putNextEntry(new ZipEntry("s.txt"));
		out.write("secret".getBytes(), 0, 6);
		out.close();
		ZipListActivity a = start(f).get();
		// Adapter position 1 is s.txt, just after "..", and its info icon is expected to be
		// visible.
		View row = a.fileListView.getAdapter().getView(1, null, a.fileListView);
		assertEquals(View.VISIBLE, row.findViewById(R.id.file_icon_info).getVisibility());
		// An empty password starts no task and shows the extract toast, a wrong one shows Wrong
		// password, and the right one views a cached file holding the plaintext.
		enterPassword(a, "");
		assertNull(a.backgroundTask);
		assertEquals(a.getString(R.string.toast_message_extract), ShadowToast.getTextOfLatestToast());
		enterPassword(a, "bad");
		assertEquals("Wrong password", title(alert()));
		enterPassword(a, "pw");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals("secret", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));
	}

	static void enterPassword(ZipListActivity a, String pw) {
		tap(a, "s.txt");
		choose(0);
		// The latest dialog after choosing the first option is expected to be the password prompt.
		ExtractPasswordDialog prompt = (ExtractPasswordDialog) ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.dialog_input_pw_edittext)).setText(pw);
		prompt.doneButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aBrokenArchiveShowsTheUnzipErrorWhoseOkCloses() throws Exception {
		File bad = new File(root, "bad.zip");
		Files.write(bad.toPath(), "not a zip".getBytes());
		ZipListActivity a = start(bad).get();
		// Bytes that are not a zip are expected to make start show Archive error, whose OK
		// finishes the activity.
		assertEquals("Archive error", title(alert()));
		ok();
		assertTrue(a.isFinishing());
	}

	@Test
	public void reopensWithAChangedCharsetAfterSettingsAndShowsHelp() throws Exception {
		prefs("key_zip_encoding", "utf-8");
		// The name is stored in EUC-KR while the preference says utf-8, so it is not listed as
		// written.
		ActivityController<ZipListActivity> c = start(zip("k.zip", "EUC-KR", "한글.txt"));
		ZipListActivity a = c.get();
		assertFalse(rows(a).contains("한글.txt"));
		shadowOf(a).clickMenuItem(ZipListActivity.MENU_SETTINGS);
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		// Returning from settings with the encoding unchanged keeps the same reader object; after
		// the change, the archive is reopened and lists the name correctly.
		Object reader = a.zipReader;
		shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
		c.pause().resume();
		assertSame(reader, a.zipReader);
		prefs("key_zip_encoding", "euc-kr");
		shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
		c.pause().resume();
		assertEquals(Arrays.asList("..", "한글.txt"), rows(a));
		shadowOf(a).clickMenuItem(ZipListActivity.MENU_HELP);
		assertEquals("Help", title(alert()));
	}
}
