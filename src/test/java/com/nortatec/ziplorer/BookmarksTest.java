/*
 * Robolectric tests of the bookmarks content provider and the bookmarks list screen. The provider
 * tests call it directly through the application's ContentResolver. The screen tests seed rows the
 * same way, build BookmarksListActivity and check its list, dialogs, result intent and storage
 * receiver. press clicks a dialog button and idles the main looper, so the click's work is done
 * before the next assertion.
 */
package com.nortatec.ziplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.nortatec.ziplorer.base.BookmarksContract;
import com.nortatec.ziplorer.base.SDCardBroadcastReceiver;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
	/**
	 * Directory URI covering every bookmark row; an item URI is this plus a row id.
	 */
	static final Uri DIR = BookmarksContract.bookmarksUri;
	ContentResolver resolver;

	@Before
	public void setUp() {
		// Storage is mounted so the screen can check bookmark paths under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Inserts one row with the given column values and returns the item URI the provider assigns.
	 */
	Uri add(String name, File path, long created) {
		ContentValues v = new ContentValues();
		v.put("NAME", name);
		v.put("PATH", path.getPath());
		v.put("CREATED", created);
		return resolver.insert(DIR, v);
	}

	/**
	 * Idling the main looper runs anything the click posted.
	 */
	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void providerServesDirAndItemUrisAndRefusesOthers() {
		Uri item = add("a", new File("/a"), 1);
		add("b", new File("/b"), 2);
		// The item URI is the directory path with one more segment, the new row id.
		assertEquals(DIR.getPath(), item.getPath().substring(0, item.getPath().lastIndexOf('/')));
		try (Cursor c = resolver.query(DIR, null, null, null, null)) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			// Rows come back newest first, so "b" (created 2) precedes "a" (created 1).
			assertEquals("b", c.getString(c.getColumnIndex("NAME")));
		}
		ContentValues v = new ContentValues();
		v.put("NAME", "renamed");
		// An update by item URI touches only that row.
		assertEquals(1, resolver.update(item, v, null, null));
		try (Cursor c = resolver.query(item, new String[] { "NAME" }, null, null, null)) {
			c.moveToFirst();
			assertEquals("renamed", c.getString(0));
		}
		// MIME types use the cursor dir and item forms with the provider's authority.
		assertEquals("vnd.android.cursor.dir/com.nortatec.ziplorer.provider.bookmarks", resolver.getType(DIR));
		assertEquals("vnd.android.cursor.item/com.nortatec.ziplorer.provider.bookmarks", resolver.getType(item));
		assertEquals(1, resolver.delete(item, null, null));
		// Deleting by the directory URI removes the one row left.
		assertEquals(1, resolver.delete(DIR, null, null));
		Uri other = Uri.parse("content://com.nortatec.ziplorer.provider.bookmarks/other");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
		// Insert is accepted only on the directory URI; an item URI fails the same way an unknown
		// path does.
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(ContentUris.withAppendedId(DIR, 5), v));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(other, null, null));
	}

	@Test
	public void screenListsNewestFirstDimsMissingDeletesAndReturnsAFolder() {
		File root = Environment.getExternalStorageDirectory();
		File keep = new File(root, "keep");
		keep.mkdirs();
		// "gone" is never created on disk, while "keep" is.
		add("keep", keep, 1);
		add("gone", new File(root, "gone"), 2);
		ActivityController<BookmarksListActivity> c = Robolectric.buildActivity(BookmarksListActivity.class).setup();
		BookmarksListActivity a = c.get();
		// Count of stored bookmarks over the limit of 30.
		assertEquals("(2/30)", text(a, R.id.title_bookmarks_num));
		ListView list = (ListView) a.findViewById(R.id.listview_bookmark_list);
		TextView gone = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bookmark_name);
		assertEquals("gone", gone.getText().toString());
		// The newest row is first, dimmed because its folder is missing.
		assertEquals(Color.DKGRAY, gone.getCurrentTextColor());
		// Tapping a missing folder opens a dialog instead of returning the folder.
		list.performItemClick(null, 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().startsWith(a.getString(R.string.bookmark_path_not_found)));
		press(d, DialogInterface.BUTTON_NEGATIVE);
		// A long-click asks before deleting; the positive button removes the row from the provider
		// and lowers the count.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("(1/30)", text(a, R.id.title_bookmarks_num));
		try (Cursor cur = resolver.query(DIR, null, null, null, null)) {
			assertEquals(1, cur.getCount());
		}
		// The remaining row is "keep"; tapping it finishes the screen with its path as the result.
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(keep.getPath(), shadowOf(a).getResultIntent().getStringExtra("data_target_dir"));
	}

	@Test
	public void listScreensHoldTheStorageReceiverWhileAlive() {
		ActivityController<BookmarksListActivity> c = Robolectric.buildActivity(BookmarksListActivity.class).setup();
		// The screen holds its storage receiver while alive and unregisters it when destroyed.
		assertEquals(1, storageReceivers());
		c.destroy();
		assertEquals(0, storageReceivers());
	}

	/**
	 * Counts only the SDCardBroadcastReceivers whose filter has all three media actions and the
	 * file scheme, so a receiver with a narrower filter is not counted.
	 */
	static long storageReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.broadcastReceiver instanceof SDCardBroadcastReceiver && w.intentFilter.hasAction(Intent.ACTION_MEDIA_MOUNTED)
						&& w.intentFilter.hasAction(Intent.ACTION_MEDIA_UNMOUNTED) && w.intentFilter.hasAction(Intent.ACTION_MEDIA_SHARED)
						&& w.intentFilter.hasDataScheme("file"))
				.count();
	}
}
