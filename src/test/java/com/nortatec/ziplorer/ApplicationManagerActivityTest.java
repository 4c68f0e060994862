/*
 * Robolectric tests of the application manager screen, started with a "key_apptype" extra of 0 for
 * installed apps or 1 for APK backups. setUp installs two user apps, makes AsyncTask work run
 * inline and mounts external storage, so each test only has to place files in the backups folder,
 * start the screen and read rows back through the list adapter. menu drives a row tap and the
 * dialog it opens, and positive confirms the latest dialog. Both idle the main looper, so posted
 * work finishes before the asserts run.
 */
package com.nortatec.ziplorer;

import static com.nortatec.ziplorer.AppsHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.util.ArrayList;
import java.util.List;
import com.nortatec.ziplorer.host.HostShadows;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerActivityTest {
	/**
	 * Each test gets a fresh folder for the installed apps' APK files.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Backups folder under external storage, which the screen reads and writes.
	 */
	private File backups;
	/**
	 * Kept so a test can rewrite Alpha's installed APK and get a backup with different bytes.
	 */
	private File alphaApk;
	/**
	 * Controller of the activity last started by start, so a test can drive its pause and resume.
	 */
	private ActivityController<ApplicationManagerActivity> ctl;
	private ApplicationManagerActivity act;

	@Before
	public void setUp() throws Exception {
		// Runs AsyncTask jobs on the calling thread, so backups and list loads have finished by
		// the time the call that starts them returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HostShadows.registerStorage();
		backups = new File(Environment.getExternalStorageDirectory(), ".ziplorer/backups");
		// Alpha is version 2 with no launcher activity; Beta is version 3 and launchable.
		alphaApk = AppsHost.install(tmp.getRoot(), "com.example.alpha", "Alpha", 2, false);
		AppsHost.install(tmp.getRoot(), "com.example.beta", "Beta", 3, true);
		// App list sorted by name, descending; the file list's own order stays ascending.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("key_filelist_view", "0").putString("key_filelist_order", "0")
				.putString("key_applist_sort", "0").putString("key_applist_order", "1").commit();
	}

	/**
	 * Takes the activity through create, start and resume with the given list type; calling it
	 * again replaces both act and ctl.
	 */
	private void start(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplicationManagerActivity.class);
		ctl = Robolectric.buildActivity(ApplicationManagerActivity.class, intent.putExtra("key_apptype", type)).setup();
		act = ctl.get();
	}

	/**
	 * Renders each adapter position afresh and returns the first row whose name text equals label,
	 * or null; callers that chain on the result need that row to exist.
	 */
	private View row(String label) {
		Adapter adapter = act.listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, act.listView);
			if (text(row, R.id.application_name).equals(label)) return row;
		}
		return null;
	}

	/**
	 * Names in adapter order, which is the order shown on screen.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < act.listView.getCount(); i++)
			names.add(text(act.listView.getAdapter().getView(i, null, act.listView), R.id.application_name));
		return names;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Colour of the name text, which the assertions use to read the backup state.
	 */
	private int nameColor(String label) {
		return ((TextView) row(label).findViewById(R.id.application_name)).getCurrentTextColor();
	}

	private int color(int id) {
		return act.getResources().getColor(id);
	}

	/** Taps the app's row and picks an item of the menu it opens. */
	private void menu(String label, int item) {
		// Fills the shadow list's children so an item can be found by its text and clicked.
		shadowOf(act.listView).populateItems();
		shadowOf(act.listView).performItemClick(shadowOf(act.listView).findIndexOfItemContainingText(label));
		// item is a position in the dialog the tap opened, so its meaning depends on the list
		// type.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	private void positive() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void listsInstalledAppsColouredByBackupSortedByAppSortWithStoragePanel() throws Exception {
		// A version-1 backup of Alpha, older than the installed version 2.
		AppsHost.apk(new File(backups, "com.example.alpha-[1].apk"), "com.example.alpha", "Alpha", 1);
		// 1000 blocks in all, 250 free and 250 available; with the shadow's 4096-byte blocks the
		// panel reads 750 × 4096 used over 1000 × 4096 total.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
		start(0);
		// Descending name order from setUp puts Beta above Alpha.
		assertTrue(names().indexOf("Beta") < names().indexOf("Alpha"));
		// Alpha, whose backup is older, is red; Beta has no backup and stays white.
		assertEquals(color(R.color.app_version_red), nameColor("Alpha"));
		assertEquals(color(R.color.white), nameColor("Beta"));
		assertEquals("2.0", text(row("Alpha"), R.id.application_vname));
		assertTrue(text(row("Alpha"), R.id.application_installed_vname).contains(act.getString(R.string.installed_date_title)));
		assertEquals(Formatter.formatFileSize(act, 750L * 4096) + " / " + Formatter.formatFileSize(act, 1000L * 4096),
				text(act.getWindow().getDecorView(), R.id.textview_internal_memory));

		// Tapping the arrow hides the storage panel and saves that choice in preferences.
		act.findViewById(R.id.layout_memory_arrow).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.layout_memory_state).getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("key_am_memory_info_hidden", false));
	}

	@Test
	public void backsUpApkAndAsksBeforeOverwriting() throws Exception {
		// Archive facts are registered for this path before the file exists, so once the copy is
		// written it reads as version 2, the installed version.
		File copy = new File(backups, "com.example.alpha-[2].apk");
		AppsHost.archive(copy, "com.example.alpha", "Alpha", 2);
		start(0);
		// Item 0 copies the installed APK, whose bytes are the label text written by
		// AppsHost.install.
		menu("Alpha", 0);
		assertEquals("Alpha", new String(Files.readAllBytes(copy.toPath())));
		// Green once the backup's version equals the installed one.
		assertEquals(color(R.color.app_version_green), nameColor("Alpha"));

		// New bytes in the installed APK make the second backup land on an existing file, which
		// prompts instead of writing.
		AppsHost.write(alphaApk, "Alpha 2");
		menu("Alpha", 0);
		assertEquals(act.getString(R.string.dlg_overwrite_apk_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Alpha", new String(Files.readAllBytes(copy.toPath())));
		// Only the positive button lets the new copy replace the old backup.
		positive();
		assertEquals("Alpha 2", new String(Files.readAllBytes(copy.toPath())));
	}

	@Test
	public void backupThatFailsOnItsLastFlushIsReportedAndDropped() throws Exception {
		File copy = new File(backups, "com.example.alpha-[2].apk");
		// The link needs its folder to exist first.
		backups.mkdirs();
		Files.createSymbolicLink(copy.toPath(), new File("/dev/full").toPath()); // a full disk
		// Makes the link read as a version-2 backup, so backing up asks to overwrite before it
		// writes.
		AppsHost.archive(copy, "com.example.alpha", "Alpha", 2);
		start(0);
		menu("Alpha", 0);
		positive();
		// Writes to /dev/full fail, so the screen shows the error toast with its code and removes
		// what it created.
		assertEquals(act.getString(R.string.toast_message_pkg_backup_error) + " #3", ShadowToast.getTextOfLatestToast());
		// NOFOLLOW_LINKS checks the link itself rather than the device it points to.
		assertFalse(Files.exists(copy.toPath(), LinkOption.NOFOLLOW_LINKS));
	}

	@Test
	public void backupPathThatIsAFileListsNoBackups() throws Exception {
		// A plain file takes the place of the backups folder.
		AppsHost.write(backups, "not a folder");
		// The backup list shows its empty message instead of failing.
		start(1);
		assertEquals(act.getString(R.string.application_backedup_empty), text(act.getWindow().getDecorView(), R.id.application_sdcard_info));
		// The installed list still loads even though no backups folder exists.
		start(0);
		assertTrue(names().contains("Alpha"));
	}

	@Test
	public void appMenuUninstallsAndLaunches() {
		start(0);
		// Item 1 asks the system to uninstall, through ACTION_DELETE with a package: URI.
		menu("Alpha", 1);
		Intent uninstall = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.alpha", uninstall.getDataString());
		// Item 2 on Beta starts the MAIN/LAUNCHER activity that AppsHost.install added.
		menu("Beta", 2);
		assertEquals("com.example.beta.Main", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reloadsAfterSettingsOnlyWhenAppSortChanged() {
		start(0);
		Adapter before = act.listView.getAdapter();
		// "1" keeps the order set in setUp and "0" changes it, so the adapter must survive the
		// first pass and be replaced on the second.
		for (String order : new String[] {"1", "0"}) {
			// Opens settings from the menu before the result is delivered.
			shadowOf(act).clickMenuItem(30);
			PreferenceManager.getDefaultSharedPreferences(act).edit().putString("key_applist_order", order).commit();
			// The result arrives between pause and resume, as it does on return from the settings
			// screen; idle lets any reload finish.
			ctl.pause();
			act.onActivityResult(8123050, Activity.RESULT_OK, null);
			ctl.resume();
			idle();
			assertEquals(order.equals("1"), before == act.listView.getAdapter());
		}
		// Ascending order after the second pass puts Alpha first.
		assertTrue(names().indexOf("Alpha") < names().indexOf("Beta"));
	}

	@Test
	public void backupsListedWithInstalledVersionOpenedAndDeleted() throws Exception {
		// No archive facts are registered for this file, so its version comes from parsing the APK
		// bytes.
		File backup = AppsHost.realApk(new File(backups, "com.example.alpha-[3].apk"));
		start(1);
		// The row shows the backup's version, with the installed version on the line below.
		assertEquals("3.0", text(row("Alpha"), R.id.application_vname));
		TextView installed = row("Alpha").findViewById(R.id.application_installed_vname);
		assertTrue(installed.getText().toString().endsWith(": 2.0"));
		// Yellow marks a backup newer than the installed app, 3 against 2.
		assertEquals(color(R.color.app_version_yellow), installed.getCurrentTextColor());

		// In the backup list, item 0 opens the APK in the package screen with its path and the
		// data_intent_am flag.
		menu("Alpha", 0);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(PackageManagerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(backup.getPath(), open.getStringExtra("data_apk_filename"));
		assertTrue(open.getBooleanExtra("data_intent_am", false));

		// Item 1 deletes the backup after confirmation, and the emptied list reloads.
		menu("Alpha", 1);
		positive();
		assertFalse(backup.exists());
		assertEquals(0, act.listView.getCount());
	}
}
