/*
 * Robolectric tests of the file list's editing commands: new folder, copy, cut and paste through
 * the screen's clipboard, delete, rename, compress, extract, share and properties. Each test
 * builds a small tree under the storage root and opens it. It then drives option and context
 * items, answers the input or confirm dialog that follows, and checks both the files on disk and
 * the list. The clipboard keeps its state from one command to the next within a test, so the order
 * of steps matters.
 */
package com.nortatec.ziplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.nortatec.ziplorer.zip.ZipArchive;
import com.nortatec.ziplorer.zip.ZipEntry;
import com.nortatec.ziplorer.zip.ZipOutput;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

public class FileListOperationsTest extends FileListTestSupport
{
	/** The media store of the Android versions the app targets, which still takes a "_data" path. */
	public static class OldMediaStore extends android.content.ContentProvider
	{
		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public Uri insert(Uri u, android.content.ContentValues v) { return Uri.withAppendedPath(u, "1"); }
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public String getType(Uri u) { return null; }
	}

	/**
	 * Whole file content as text in the default charset.
	 */
	static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void newFolderOffersUniqueNameAndRefusesEmptyOrTakenNames()
	{
		File d = dir("d");
		dir("d/New folder");
		open(d);
		// Option 2 proposes a name that is free, here "New folder(1)" because "New folder" exists.
		option(2);
		assertEquals("New folder(1)", input().inputField.getText().toString());
		// A valid name creates the folder and adds its row.
		done("x");
		assertTrue(new File(d, "x").isDirectory());
		assertTrue(row("x") >= 0);
		option(2);
		// A blank name is refused with a toast.
		done(" ");
		assertEquals(str(R.string.toast_message_create_folder), toast());
		option(2);
		// "X" clashes with the existing "x" despite the different case, so the filename error
		// dialog appears.
		done("X");
		assertEquals(str(R.string.dlg_error_filename_title), title());
	}

	@Test
	public void copyAndCutOneItemOrSeveralInMultiSelect() throws Exception
	{
		File d = dir("d");
		file("d/a.txt", "a");
		file("d/b.txt", "b");
		file("d/h/.secret", "");
		open(d);
		// Context item 11 copies and 12 cuts; a cut row shows its info icon.
		assertTrue(context("a.txt", 11));
		assertFalse(a.clipboard.isCutMode());
		assertTrue(context("b.txt", 12));
		assertEquals("b.txt", a.clipboard.getItem(0).name);
		assertTrue(a.clipboard.isCutMode());
		View cutRow = a.listView.getAdapter().getView(row("b.txt"), null, a.listView);
		assertEquals(View.VISIBLE, cutRow.findViewById(R.id.file_icon_info).getVisibility());
		// Copying a folder that holds a hidden file asks for confirmation first.
		context("h", 11);
		assertEquals(str(R.string.dlg_confirm_hidden_file_title), title());
		ok();
		assertEquals("h", a.clipboard.getItem(0).name);
		// Option 11 enters multi-select copy; the check-all strip selects every row, and done plus
		// one confirmation puts all 3 items on the clipboard.
		option(11);
		View strip = a.findViewById(R.id.layout_check_all);
		assertEquals(View.VISIBLE, strip.getVisibility());
		strip.performClick();
		a.findViewById(R.id.button_multi_done).performClick();
		ok();
		assertEquals(3, a.clipboard.size());
		// A multi-select cut that is cancelled leaves the earlier copy on the clipboard, still in
		// copy mode.
		option(12);
		tap("a.txt");
		a.findViewById(R.id.button_multi_cancel).performClick();
		assertEquals(View.GONE, strip.getVisibility());
		assertEquals(3, a.clipboard.size());
		assertFalse(a.clipboard.isCutMode());
	}

	@Test
	public void pasteCopiesIntoOwnFolderUnderNewNameAndMovesCutFolderWithItsNamesake() throws Exception
	{
		File src = dir("src");
		file("src/a.txt", "a");
		file("src/music/m.mp3", "m");
		file("src/music.zip", "z");
		File dst = dir("dst");
		open(src);
		// Pasting a copied file into its own folder adds "(1)" before the extension.
		context("a.txt", 11);
		assertTrue(context("a.txt", 13));
		assertEquals("a", read(new File(src, "a(1).txt")));
		// Cuts the folder "music" and the file "music.zip" together; despite the shared base name,
		// both arrive at the destination.
		option(12);
		tap("music");
		tap("music.zip");
		a.findViewById(R.id.button_multi_done).performClick();
		tap("..");
		tap("dst");
		option(13);
		assertEquals("m", read(new File(dst, "music/m.mp3")));
		assertEquals("z", read(new File(dst, "music.zip")));
		assertFalse(new File(src, "music").exists() || new File(src, "music.zip").exists());
		// A completed cut empties the clipboard.
		assertTrue(a.clipboard.isEmpty());
	}

	@Test
	public void pasteRefusesFolderIntoItselfAndCutIntoSameFolderAndAsksBeforeOverwriting() throws Exception
	{
		File d = dir("d");
		dir("d/sub");
		file("d/t.txt", "new");
		File e = dir("e");
		file("e/t.txt", "old");
		open(d);
		// Copies sub, then tries to paste it inside itself.
		context("sub", 11);
		tap("sub");
		option(13);
		assertEquals(str(R.string.dlg_error_paste_folder_title), title());
		ok();
		tap("..");
		// Pasting a cut file into its own folder is refused and clears the clipboard.
		context("t.txt", 12);
		option(13);
		assertEquals(str(R.string.dlg_error_cut_folder_title), title());
		ok();
		assertTrue(a.clipboard.isEmpty());
		// Copying t.txt into e, which has its own t.txt, asks before replacing; the old content
		// stays until ok.
		context("t.txt", 11);
		tap("..");
		tap("e");
		option(13);
		assertEquals(str(R.string.dlg_overwrite_paste_title), title());
		assertEquals("old", read(new File(e, "t.txt")));
		ok();
		assertEquals("new", read(new File(e, "t.txt")));
	}

	@Test
	public void deleteConfirmsThenRemovesFoldersRecursivelyWithHiddenWording() throws Exception
	{
		File d = dir("d");
		file("d/a.txt", "");
		file("d/f/x/y.txt", "");
		file("d/h/.secret", "");
		open(d);
		// Item 14 deletes after a confirm and removes the folder with everything nested in it.
		context("f", 14);
		assertEquals(str(R.string.dlg_delete_title), title());
		ok();
		assertFalse(new File(d, "f").exists());
		// A folder holding a hidden file gets the hidden wording in its title.
		context("h", 14);
		assertEquals(str(R.string.dlg_delete_hidden_title), title());
		ok();
		assertFalse(new File(d, "h").exists());
		// Multi-select delete of every row empties the folder on disk, while entries still holds
		// one row.
		option(14);
		a.findViewById(R.id.layout_check_all).performClick();
		a.findViewById(R.id.button_multi_done).performClick();
		ok();
		assertEquals(0, d.list().length);
		assertEquals(1, a.entries.size());
	}

	@Test
	public void renameHandlesEmptyUnchangedTakenAndChangedExtension() throws Exception
	{
		File d = dir("d");
		file("d/a.txt", "");
		file("d/b.txt", "");
		dir("d/dir");
		open(d);
		// Rename prefills the current name.
		context("a.txt", 15);
		assertEquals("a.txt", input().inputField.getText().toString());
		done("c.txt");
		assertTrue(new File(d, "c.txt").exists());
		context("c.txt", 15);
		// An empty name is refused with a toast.
		done("");
		assertEquals(str(R.string.toast_message_rename), toast());
		context("c.txt", 15);
		// A change of case only leaves c.txt where it is.
		done("C.TXT");
		assertTrue(new File(d, "c.txt").exists());
		context("c.txt", 15);
		// A name taken by another file gives the filename error.
		done("b.txt");
		assertEquals(str(R.string.dlg_error_filename_title), title());
		ok();
		context("c.txt", 15);
		// Changing the extension asks first; ok completes the rename.
		done("c.md");
		assertEquals(str(R.string.dlg_confirm_rename_extension_title), title());
		ok();
		assertTrue(new File(d, "c.md").exists());
		context("dir", 15);
		// A folder given a dotted name is renamed at once, with no extension prompt.
		done("dir.v2");
		assertTrue(new File(d, "dir.v2").isDirectory());
	}

	@Test
	public void compressWritesZipUnderUniqueNameAndRefusesEmptyFolder() throws Exception
	{
		File d = dir("d");
		file("d/a.txt", "hello");
		file("d/a.zip", "");
		file("d/f/g.txt", "g");
		dir("d/empty");
		open(d);
		// Item 3 compresses one item; a.zip exists, so the proposed name is "a(1).zip".
		context("a.txt", 3);
		assertEquals("a(1).zip", input().inputField.getText().toString());
		done("a(1).zip");
		// The archive stores the file under its bare name.
		ZipArchive zip = new ZipArchive(new File(d, "a(1).zip").getPath(), "utf-8");
		assertEquals("a.txt", zip.entries().nextElement().getName());
		assertTrue(row("a(1).zip") >= 0);
		// Multi-select compress of a folder and a file proposes the current folder's name,
		// "d.zip", and stores folder contents under paths such as "f/g.txt".
		option(3);
		tap("f");
		tap("a.txt");
		a.findViewById(R.id.button_multi_done).performClick();
		assertEquals("d.zip", input().inputField.getText().toString());
		done("d.zip");
		ArrayList<String> names = new ArrayList<String>();
		for (ZipEntry e : Collections.list(new ZipArchive(new File(d, "d.zip").getPath(), "utf-8").entries()))
			names.add(e.getName());
		assertTrue(names.contains("a.txt") && names.contains("f/g.txt"));
		// An empty folder has nothing to compress, so an error dialog appears.
		context("empty", 3);
		assertEquals(str(R.string.dlg_error_compress_empty_title), title());
	}

	@Test
	public void extractAsksBeforeOverwritingAndForThePasswordOfEncryptedZips() throws Exception
	{
		File d = dir("d");
		// Writes two one-entry archives with the same content; e.zip is encrypted with the key
		// "pw".
		for (String name : new String[] { "z.zip", "e.zip" })
		{
			ZipOutput out = new ZipOutput(new FileOutputStream(new File(d, name)));
			if (name.startsWith("e")) out.setKey("pw".getBytes());
			out.putNextEntry(new ZipEntry("in.txt"));
			out.write("data".getBytes(), 0, 4);
			out.close();
		}
		open(d);
		// Tapping a zip opens its dialog; item 1 extracts and proposes the name without ".zip".
		tap("z.zip");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("z", input().inputField.getText().toString());
		done("z");
		assertEquals("data", read(new File(d, "z/in.txt")));
		// Context item 4 also extracts; the existing folder z brings up the overwrite dialog.
		context("z.zip", 4);
		done("z");
		assertEquals(str(R.string.dlg_overwrite_extract_title), title());
		ok();
		context("e.zip", 4);
		// For an encrypted archive a toast asks for the password, and an empty one is refused.
		done("e");
		assertEquals(str(R.string.toast_message_exist_password), toast());
		done("");
		assertEquals(str(R.string.toast_message_invalid_password), toast());
		context("e.zip", 4);
		done("e");
		// A wrong password gives an error dialog and leaves nothing extracted.
		done("bad");
		assertEquals(str(R.string.dlg_error_extract_password_title), title());
		ok();
		assertFalse(new File(d, "e/in.txt").exists());
		context("e.zip", 4);
		done("e");
		// The right key extracts the entry.
		done("pw");
		assertEquals("data", read(new File(d, "e/in.txt")));
		// A file that is not a valid zip fails with a toast; open refreshes the list so the file
		// shows.
		file("d/bad.zip", "junk");
		open(d);
		context("bad.zip", 4);
		done("bad");
		assertEquals(str(R.string.toast_message_extract), toast());
	}

	@Test
	public void shareSendsOneFileAndPropertiesShowSizeAndFolderCounts() throws Exception
	{
		File d = dir("d");
		file("d/p.jpg", "12345");
		file("d/f/a.txt", "1");
		file("d/f/g/b.txt", "2");
		// The media provider is registered before the share so it can accept the file.
		Robolectric.setupContentProvider(OldMediaStore.class, "media");
		open(d);
		// Item 5 starts a chooser wrapping an ACTION_SEND with the file's MIME type and a stream.
		assertTrue(context("p.jpg", 5));
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Item 8 shows properties; the size is the short form followed by the exact byte count.
		context("p.jpg", 8);
		android.app.Dialog props = ShadowDialog.getLatestDialog();
		assertEquals("5B  ( 5 Bytes )", ((TextView) props.findViewById(R.id.file_properties_size)).getText().toString());
		ok();
		open(d);
		// For a folder, contents are counted through all levels: a.txt and g/b.txt make 2 files,
		// and g is 1 folder.
		context("f", 8);
		props = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.file_properties_file) + " 2\n" + str(R.string.file_properties_folder) + " 1",
			((TextView) props.findViewById(R.id.file_properties_contains)).getText().toString());
	}
}
