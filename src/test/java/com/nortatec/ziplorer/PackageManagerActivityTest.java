/*
 * Tests for the APK details screen. Each test installs com.example.alpha at a chosen version
 * through AppsHost and writes an APK file holding version 3 of it. It then opens
 * PackageManagerActivity either from a file URI or with the data_apk_filename extra. The
 * assertions read the labels the screen fills from the APK and from the installed package, press
 * its buttons, and check the intent it starts and that it finishes. The installed version compared
 * with the file's 3 picks the install button text and whether a downgrade confirmation comes
 * first.
 */
package com.nortatec.ziplorer;

import static com.nortatec.ziplorer.AppsHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerActivityTest {
	/**
	 * Fresh folder per test, holding both the installed package data and the APK file.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The device has Alpha installed at the given version; the APK file holds version 3. */
	private File apk(int installedVersion) throws Exception {
		AppsHost.install(tmp.newFolder(), "com.example.alpha", "Alpha", installedVersion, true);
		return AppsHost.realApk(tmp.newFile("alpha.apk"));
	}

	private PackageManagerActivity open(String apkPath, boolean fromAppManager) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackageManagerActivity.class);
		intent.putExtra("data_apk_filename", apkPath).putExtra("data_intent_am", fromAppManager);
		return Robolectric.buildActivity(PackageManagerActivity.class, intent).setup().get();
	}

	private static String text(PackageManagerActivity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static void assertInstallerStarted(PackageManagerActivity act, File apk) {
		Intent install = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Flags must equal CLEAR_TOP exactly, so any extra flag fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, install.getFlags());
		// Starting the installer also finishes this screen.
		assertTrue(act.isFinishing());
	}

	@Test
	public void showsApkFromFileUriAndInstallsUpgrade() throws Exception {
		File apk = apk(2);
		// Opening through an ACTION_VIEW file URI instead of the extra tests the other way the
		// screen receives its APK.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(apk)).setClass(RuntimeEnvironment.getApplication(), PackageManagerActivity.class);
		PackageManagerActivity act = Robolectric.buildActivity(PackageManagerActivity.class, view).setup().get();
		assertEquals("Alpha", text(act, R.id.package_label));
		assertEquals("com.example.alpha", text(act, R.id.package_package));
		// Version text is the version name followed by the code in parentheses, and the size shows
		// the short form and then the exact byte count.
		assertEquals("3.0 (3)", text(act, R.id.package_version));
		assertEquals("806B  ( 806 Bytes )", text(act, R.id.package_size));
		assertEquals("2.0 (2)", text(act, R.id.installed_version));
		// Installed version 2 is below the file's 3, so it is shown in the yellow version color
		// and the button offers an upgrade.
		assertEquals(act.getResources().getColor(R.color.app_version_yellow), ((TextView) act.findViewById(R.id.installed_version)).getCurrentTextColor());
		Button install = act.findViewById(R.id.buttom_apk_install);
		assertEquals(act.getString(R.string.package_manager_button_upgrade), install.getText().toString());
		install.performClick();
		assertInstallerStarted(act, apk);
	}

	@Test
	public void downgradeAsksBeforeInstalling() throws Exception {
		File apk = apk(5);
		// Installed version 5 is above the file's 3, so installing would be a downgrade.
		PackageManagerActivity act = open(apk.getPath(), true);
		assertEquals(View.GONE, act.findViewById(R.id.buttom_apk_uninstall).getVisibility());
		act.findViewById(R.id.buttom_apk_install).performClick();
		assertEquals(act.getString(R.string.dlg_app_downgrade_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Nothing is started until the downgrade dialog is confirmed.
		assertNull(shadowOf(act).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertInstallerStarted(act, apk);
	}

	@Test
	public void notAnApkShowsErrorThatClosesScreen() throws Exception {
		// A plain text file where an APK is expected brings up the error dialog, and confirming it
		// finishes the screen.
		PackageManagerActivity act = open(AppsHost.write(tmp.newFile(), "text").getPath(), false);
		assertEquals(act.getString(R.string.dlg_apk_error_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(act.isFinishing());
	}

	@Test
	public void uninstallsAndLaunchesInstalledPackage() throws Exception {
		// The installed version equals the file's, so the install button offers reinstall.
		String path = apk(3).getPath();
		PackageManagerActivity act = open(path, false);
		assertEquals(act.getString(R.string.package_manager_button_reinstall), text(act, R.id.buttom_apk_install));
		act.findViewById(R.id.buttom_apk_uninstall).performClick();
		Intent uninstall = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// Uninstall targets a package: URI built from the package name.
		assertEquals("package:com.example.alpha", uninstall.getDataString());
		assertTrue(act.isFinishing());

		// A new screen is opened because the first one finished after the uninstall intent.
		act = open(path, false);
		act.findViewById(R.id.buttom_apk_launch).performClick();
		// Launch starts the installed package's Main activity and also finishes the screen.
		assertEquals("com.example.alpha.Main", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
