/*
 * Base for FileListActivity tests: before each test it mounts the emulated external storage,
 * registers the bookmark content provider and makes AsyncTask work run on the calling thread.
 * Tests then build folders and files under the storage root and start the activity on one of them.
 * start and open set the fields controller and a, which the row, tap, context, option and str
 * helpers read, so a test must start the activity before it uses those helpers. Every action
 * helper drains the main looper afterwards, so dialogs, toasts and list reloads are in place when
 * it returns. The dialog helpers always act on the dialog shown last.
 */
package com.nortatec.ziplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.nortatec.ziplorer.dialog.InputDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Starts FileListActivity as the app does, on folders made under the emulated external storage. */
@RunWith(RobolectricTestRunner.class)
public abstract class FileListTestSupport
{
	/**
	 * Emulated external storage directory, set in mount before each test. Every path given to dir
	 * and file is relative to it.
	 */
	File root;
	ActivityController<FileListActivity> controller;
	/**
	 * Activity from the most recent start call; each start replaces it, so the helpers always act
	 * on the latest one.
	 */
	FileListActivity a;

	@Before
	public void mount()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		// Registered under this authority so the activity's bookmark queries reach a real provider
		// in the test runtime.
		Robolectric.setupContentProvider(BookmarkProvider.class, "com.nortatec.ziplorer.provider.bookmarks");
		// Running AsyncTask bodies inline means background loading has finished by the time the
		// idle calls deliver its results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	File dir(String path)
	{
		File f = new File(root, path);
		// The false return for an existing folder is ignored, so calling this twice with the same
		// path is harmless.
		f.mkdirs();
		return f;
	}

	File file(String path, String text) throws Exception
	{
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		// Overwrites any existing file, using the platform default charset for the text.
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	static Intent intent()
	{
		return new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class);
	}

	FileListActivity start(Intent intent)
	{
		// setup takes the activity through creation to a resumed, visible state, and idling lets
		// the work it posted run before the field is set.
		controller = Robolectric.buildActivity(FileListActivity.class, intent).setup();
		idle();
		return a = controller.get();
	}

	FileListActivity open(File folder)
	{
		// The folder goes in as the data_target_dir extra.
		return start(intent().putExtra("data_target_dir", folder.getPath()));
	}

	static void prefs(String key, Object value)
	{
		android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Each call also sets key_filelist_view to "0", so every test that sets a preference gets
		// the same list view value.
		e.putString("key_filelist_view", "0");
		// Only Boolean values are stored as booleans; any other value is cast to String, which
		// throws ClassCastException for other types. commit writes synchronously, so an activity
		// started afterwards sees the value.
		if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
		e.commit();
	}

	int row(String name)
	{
		// Linear search by display name that returns the first match. It returns -1 when no entry
		// has that name, and the click helpers pass that on as the position.
		for (int i = 0; i < a.entries.size(); i++)
			if (a.entries.get(i).name.equals(name)) return i;
		return -1;
	}

	void tap(String name)
	{
		// The row view is null; the click goes to the list by position only.
		a.listView.performItemClick(null, row(name), 0);
		idle();
	}

	/** Long-press menu of a row, then its item by id; false when the menu does not offer it. */
	boolean context(String name, int id)
	{
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		// Builds the menu a long press would show, with a menu info that carries only the row
		// position.
		a.onCreateContextMenu(menu, a.listView, new AdapterView.AdapterContextMenuInfo(null, row(name), 0));
		MenuItem item = menu.findItem(id);
		// The item is selected only when the menu offers it, so a caller can assert that an action
		// is absent from the return value.
		if (item != null) a.onContextItemSelected(item);
		idle();
		return item != null;
	}

	void option(int id)
	{
		// The item is built from the id alone and handed straight to the handler, without
		// inflating the options menu.
		a.onOptionsItemSelected(new RoboMenuItem(id));
		idle();
	}

	static void idle()
	{
		// Runs every task queued on the paused main looper, including results posted by the inline
		// AsyncTasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static InputDialog input()
	{
		// Throws ClassCastException when the last dialog shown was not an InputDialog.
		return (InputDialog) ShadowDialog.getLatestDialog();
	}

	static void done(String text)
	{
		InputDialog in = input();
		(in.mode == 4 ? in.passwordField : in.inputField).setText(text);
		in.doneButton.performClick();
		idle();
	}

	String title()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null once the latest alert dialog is dismissed, so a test can assert that it
		// closed. If no alert dialog was ever shown, d is null and this throws
		// NullPointerException.
		return d.isShowing() ? shadowOf(d).getTitle().toString() : null;
	}

	static void ok()
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	String str(int id)
	{
		return a.getString(id);
	}

	static String toast()
	{
		// Null when no toast was shown during this test.
		return ShadowToast.getTextOfLatestToast();
	}
}
