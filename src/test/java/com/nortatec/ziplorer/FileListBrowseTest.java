/*
 * Robolectric tests of how the file list screen starts, moves between folders, reacts to storage
 * broadcasts and opens files, bookmarks, search, settings and help. It extends FileListTestSupport
 * and drives the screen a through its helpers for starting, tapping rows and choosing option or
 * context items. next pops the next started activity and checks its class, icon gives the drawable
 * resource behind the path bar's folder image, and back sends a full back key press. Thumbnails
 * are loaded off the main thread, so that test polls until loading ends.
 */
package com.nortatec.ziplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortatec.ziplorer.data.DeviceStorageItem;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.LocalFileItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class FileListBrowseTest extends FileListTestSupport
{
	/**
	 * Fails unless the next started activity is the given screen, then returns its intent for
	 * further checks.
	 */
	Intent next(Class<?> screen)
	{
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Resource id the folder image's drawable was created from, so the home and folder icons can
	 * be told apart.
	 */
	int icon()
	{
		return shadowOf(((ImageView) a.findViewById(R.id.folder_image)).getDrawable()).getCreatedFromResId();
	}

	boolean back()
	{
		// Only the down event's result is returned; the up event completes the press, and idle
		// runs what it posted.
		boolean consumed = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		return consumed;
	}

	@Test
	public void startsAtZipUriTargetFolderSavedHomeOrHomePicker() throws Exception
	{
		// Started with a zip file as its data, the screen hands the URI to the archive viewer.
		Uri zip = Uri.fromFile(file("z.zip", "x"));
		start(intent().setData(zip));
		assertEquals(zip, next(ZipListActivity.class).getData());
		File docs = dir("docs");
		open(docs);
		assertEquals(docs.getPath(), a.currentPath);
		// With no home folder preference, the screen shows the storage list and asks for a home
		// folder.
		start(intent());
		next(SetFolderListActivity.class);
		assertEquals(0, a.browseMode);
		// A saved home folder that exists becomes the starting path.
		prefs("key_home_folder", docs.getPath());
		start(intent());
		assertEquals(docs.getPath(), a.currentPath);
		// A saved home that no longer exists gives a toast and the folder picker again.
		prefs("key_home_folder", root + "/gone");
		start(intent());
		assertEquals(str(R.string.toast_message_home_not_found), toast());
		next(SetFolderListActivity.class);
	}

	@Test
	public void storageListShowsPrimaryStorageAndOpensItsFilesWithSizes() throws Exception
	{
		file("a.txt", "abc");
		start(intent());
		// The first entry on the storage list is the primary storage.
		FileItem storage = a.entries.get(0);
		assertTrue(storage instanceof DeviceStorageItem);
		View view = a.listView.getAdapter().getView(0, null, a.listView);
		assertEquals(storage.label, ((TextView) view.findViewById(R.id.file_name)).getText().toString());
		// The row's time field shows the storage root path.
		assertEquals(root.getPath(), ((TextView) view.findViewById(R.id.file_time)).getText().toString());
		tap(storage.name);
		assertEquals(root.getPath(), a.currentPath);
		// The storage row is passed as the convert view, so the reused row must show the file's
		// size.
		View file = a.listView.getAdapter().getView(row("a.txt"), view, a.listView);
		assertEquals(View.VISIBLE, file.findViewById(R.id.file_size).getVisibility());
	}

	@Test
	public void entersFoldersGoesUpByRowMenuAndBackThenBackAtTopExits() throws Exception
	{
		dir("a/b/c");
		dir("a/locked");
		open(dir("a"));
		tap("b");
		assertEquals(root + "/a/b", a.currentPath);
		// Marks c unreadable through reflection, without changing file permissions, so the
		// access-denied path runs.
		java.lang.reflect.Field readable = FileItem.class.getDeclaredField("readable");
		readable.setAccessible(true);
		readable.set(a.entries.get(row("c")), false);
		tap("c");
		assertEquals(str(R.string.toast_message_access_deny), toast());
		tap("..");
		assertEquals(root + "/a", a.currentPath);
		// Context item 40 on ".." goes up one more level, to the storage root.
		assertTrue(context("..", 40));
		assertEquals(root.getPath(), a.currentPath);
		// Back from the root shows the storage list (mode 0) instead of leaving.
		assertTrue(back());
		assertEquals(0, a.browseMode);
		// On the storage list the first back only shows a toast, and a second back finishes the
		// activity.
		assertTrue(back());
		assertEquals(str(R.string.toast_info_exit), toast());
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
		// With key_tab_at_once set, one back is enough.
		prefs("key_tab_at_once", true);
		start(intent());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pathBarHomeIconAndStorageMessagesFollowMountEvents()
	{
		File home = dir("home");
		prefs("key_home_folder", home.getPath());
		open(home);
		// The path bar omits the leading slash, and the home icon shows only while the home folder
		// is open.
		assertEquals(home.getPath().substring(1), a.pathText.getText().toString());
		assertEquals(R.drawable.icon_path_home, icon());
		tap("..");
		assertEquals(R.drawable.icon_path_folder, icon());
		TextView noCard = (TextView) a.findViewById(R.id.textview_no_sdcard);
		// Each row holds a storage state, the broadcast that announces it and the expected
		// message; null means the no-card text is hidden.
		String[][] events = { { Environment.MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_UNMOUNTED, str(R.string.no_sdcard_insert) },
			{ Environment.MEDIA_SHARED, Intent.ACTION_MEDIA_SHARED, str(R.string.shared_sdcard) },
			{ Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED, null } };
		for (String[] e : events)
		{
			ShadowEnvironment.setExternalStorageState(e[0]);
			a.sendBroadcast(new Intent(e[1], Uri.fromFile(root)));
			idle();
			assertEquals(e[2] == null ? View.GONE : View.VISIBLE, noCard.getVisibility());
			if (e[2] != null) assertEquals(e[2], noCard.getText().toString());
		}
		open(dir("empty"));
		// Option 11 in an empty folder only shows a toast.
		option(11);
		assertEquals(str(R.string.toast_message_empty_folder), toast());
	}

	@Test
	public void returningFromSettingsRebuildsWithHiddenFilesAndSortOrder() throws Exception
	{
		File d = dir("d");
		file("d/.hidden", "");
		file("d/a.txt", "");
		file("d/b.txt", "");
		open(d);
		// row gives -1 for a name that is not listed; before the change the hidden file is absent
		// and names run ascending.
		assertEquals(-1, row(".hidden"));
		assertTrue(row("a.txt") < row("b.txt"));
		option(30);
		// Settings is started for result with request code 8123050.
		ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(8123050, settings.requestCode);
		prefs("key_filelist_hidden_file", true);
		prefs("key_filelist_order", "1");
		// Preferences change while settings is open; the result and the following resume rebuild
		// the list with hidden files shown and names descending.
		shadowOf(a).receiveResult(settings.intent, Activity.RESULT_OK, null);
		controller.pause().resume();
		assertTrue(row(".hidden") >= 0);
		assertTrue(row("a.txt") > row("b.txt"));
	}

	@Test
	public void opensFilesWithTheirTypeApksInPackageScreenAndZipsInArchiveMenu() throws Exception
	{
		File d = dir("d");
		file("d/n.txt", "");
		file("d/p.apk", "");
		file("d/z.zip", "");
		file("d/u.qqq", "");
		open(d);
		tap("n.txt");
		// A text file opens through ACTION_VIEW with its MIME type and file URI.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(Uri.fromFile(new File(d, "n.txt")), view.getData());
		tap("p.apk");
		// An APK goes to the package screen by its path.
		assertEquals(d + "/p.apk", next(PackageManagerActivity.class).getStringExtra("data_apk_filename"));
		tap("z.zip");
		// A zip opens a dialog; item 0 views it in the archive list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(d + "/z.zip", next(ZipListActivity.class).getStringExtra("key_filename"));
		// Makes starting an activity that nothing resolves throw, so the unknown type reaches the
		// no-handler dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap("u.qqq");
		assertEquals(str(R.string.dlg_info_no_intent_title), title());
	}

	@Test
	public void bookmarksByStarAndContextItemsUpToThirtyAndTheListOpensTheChosenFolder()
	{
		File d = dir("d");
		File sub = dir("d/sub");
		open(d);
		View empty = a.findViewById(R.id.bookmark_image_em), filled = a.findViewById(R.id.bookmark_image_on);
		// The empty star bookmarks the current folder and swaps to the filled star.
		empty.performClick();
		assertEquals(View.VISIBLE, filled.getVisibility());
		assertTrue(a.isBookmarked(d.getPath()));
		// Context item 26 bookmarks the row's folder; once the row is rendered, its entry reports
		// itself marked.
		assertTrue(context("sub", 26));
		a.listView.getAdapter().getView(row("sub"), null, a.listView);
		assertTrue(a.entries.get(row("sub")).isMarked());
		// Item 27 removes that bookmark.
		assertTrue(context("sub", 27));
		assertFalse(a.isBookmarked(sub.getPath()));
		filled.performClick();
		assertEquals(View.VISIBLE, empty.getVisibility());
		// Fills all 30 bookmark slots with other paths, so one more is refused.
		for (int i = 0; i < 30; i++)
			a.addBookmark(root + "/b" + i, d.getPath());
		// Reopening refreshes the star for the current folder.
		open(d);
		a.findViewById(R.id.bookmark_image_em).performClick();
		assertEquals(a.getString(R.string.toast_message_max_bookmark, 30), toast());
		assertFalse(a.isBookmarked(d.getPath()));
		// Option 25 opens the bookmark list for result; a data_target_dir in the result opens that
		// folder.
		option(25);
		ShadowActivity.IntentForResult list = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BookmarksListActivity.class.getName(), list.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("data_target_dir", sub.getPath()));
		assertEquals(sub.getPath(), a.currentPath);
	}

	@Test
	public void searchOpensReturnedFolderSettingsOpensAndHelpShowsVersion()
	{
		File d = dir("d");
		File found = dir("e/f");
		open(d);
		// Option 20 opens search for result with the current folder as data_search_dir; a returned
		// folder is opened.
		option(20);
		ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SearchFileListActivity.class.getName(), search.intent.getComponent().getClassName());
		assertEquals(d.getPath(), search.intent.getStringExtra("data_search_dir"));
		shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("data_target_dir", found.getPath()));
		assertEquals(found.getPath(), a.currentPath);
		option(30);
		next(SettingsActivity.class);
		// Option 90 shows a help dialog whose message includes the version name.
		option(90);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(str(R.string.text_version) + " 1.0"));
	}

	@Test
	public void thumbnailsOfImagesLoadWhenEnabledPastADamagedImage() throws Exception
	{
		File d = dir("d");
		// Three bytes that form no complete image, so one thumbnail fails while the others must
		// still load.
		java.nio.file.Files.write(new File(d, "a.jpg").toPath(), new byte[] { -1, -40, -1 });
		// A real 4×4 PNG that decodes.
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
			.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(d, "p.png")));
		open(d);
		LocalFileItem off = (LocalFileItem) a.entries.get(row("p.png"));
		// With thumbnails off, each loadIcon call gives a new object, so nothing is cached.
		assertNotSame(off.loadIcon(a), off.loadIcon(a));
		option(30);
		// Turns thumbnails on and returns from settings, so the rebuilt list starts loading them.
		prefs("key_filelist_thumbnail", true);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
		controller.pause().resume();
		// Polls for up to 100 × 20 ms, about 2 seconds, idling the main looper each time so the
		// loader's results are delivered.
		for (int i = 0; i < 100 && a.thumbnailLoading; i++)
		{
			Thread.sleep(20);
			idle();
		}
		assertFalse(a.thumbnailLoading);
		LocalFileItem on = (LocalFileItem) a.entries.get(row("p.png"));
		// Once loaded, the PNG's icon is the same cached object on every call.
		assertSame(on.loadIcon(a), on.loadIcon(a));
	}
}
