/*
 * Helpers that seed Robolectric's package manager and file system for the app screens. install
 * registers a user app backed by a real file; archive and apk attach package facts to a file path,
 * so archive lookups of that path return them; realApk writes APK bytes that are parsed as they
 * stand. idle drains the main looper. All of this state lives in the shared application's package
 * manager and on disk, so tests call these before starting the screen they check.
 */
package com.nortatec.ziplorer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import org.robolectric.RuntimeEnvironment;

/** What a device would hold for the app screens: installed packages and APK archive facts. */
final class AppsHost {
	/** A real APK (aapt-built): package com.example.alpha, label "Alpha", version 3.0 (3); 806 bytes. */
	private static final String ALPHA3_APK =
			"UEsDBBQAAgAIAAAAIQBnTViikgEAAMgDAAATAAAAQW5kcm9pZE1hbmlmZXN0LnhtbJWSyzIDQRiFT2dEBkFUWbg/gEXitsCSvQVV" +
			"FspCXCIpSUwloexYWVtbeIY8gqXyCJZehK9bj4xJqaI7J/3P+c9/65lAoV4CyWhOhxlpQr11lLBnwBo4AA/gCXRBaKQ8WAC74B48" +
			"gmfwCt7AOxjRtc7UUls1Xaqpbf5PYfo9Oyqr4TwTOoFpKMJTh9kj4kL7P9TS9B9UcbXmd+4s2rKOses85bCbKFroapzSoqrqsCNt" +
			"qsRuU6WKuoGyrWJKX/Q9lOAjqpfwnKEr9eWVqxbBn6Ar69x1MwVj++mogrJFpi1duXlOf5nkPzG9Gw1d/034iuuvk7jlIsyNU0bu" +
			"Hu2MdewqpxRoFWYJa1DLnEUPKaMVbbj3aGe3sTUy2r7iN3RnQr4uaTZjzBxoZY1pAyP7KzCJzSJ9sLKuAs/w3QRv1wj2JDvn73HQ" +
			"n9YXSoXAc3xuGnXTKhiN8yV0856z+jGvG+v5lfdc3nNDnONfnIu13HAq1va77nPG/RZ8vybR70CvDnTmNvDzp+NifiA1v0nx8X19" +
			"AlBLAwQUAAIACAAAACEAb1efGKQAAABcAgAADgAAAHJlc291cmNlcy5hcnNjY2LgYYhhYmBgZABhGQYDBggbBhSQ2KwMjgw5DAUM" +
			"GQyJEAEmBUYFoN56IDOZIZ8hl0GPIZWhAiibC1SVA2TrAdkoOoYtUAAGGjAoGBIYEeEHCk8HBog4DKggsXmAmAUYMiVAWARkszEU" +
			"g1mZDHkM6VD9JnjigwOotwAI44HqQWGeCrKLSYBBAEkPiC8CdQPcXUwhwBhBiEUAsQMVwoADQTODaABQSwECHgMUAAIACAAAACEA" +
			"Z01YopIBAADIAwAAEwAAAAAAAAAAAAAAtoEAAAAAQW5kcm9pZE1hbmlmZXN0LnhtbFBLAQIeAxQAAgAIAAAAIQBvV58YpAAAAFwC" +
			"AAAOAAAAAAAAAAAAAAC2gcMBAAByZXNvdXJjZXMuYXJzY1BLBQYAAAAAAgACAH0AAACTAgAAAAA=";

	/**
	 * Package manager of the running test application; its shadow holds every installed package
	 * and archive fact.
	 */
	static PackageManager pm() {
		return RuntimeEnvironment.getApplication().getPackageManager();
	}

	/**
	 * versionName comes from the code, so 2 gives "2.0" and 3 gives "3.0"; the label is
	 * non-localized, so it loads without resources.
	 */
	static PackageInfo info(String pkg, String label, int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionCode = versionCode;
		pi.versionName = versionCode + ".0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		return pi;
	}

	/** Installs a user app whose APK is a real file; launchable apps get a MAIN/LAUNCHER activity. */
	static File install(File dir, String pkg, String label, int versionCode, boolean launchable) throws Exception {
		// The APK's bytes are just the label, e.g. "Alpha", which is what a backup copy of it
		// later contains.
		File apk = write(new File(dir, label + ".apk"), label);
		PackageInfo pi = info(pkg, label, versionCode);
		// Both source paths point at the file, so a backup can read it.
		pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(pm()).installPackage(pi);
		if (launchable) {
			// The launcher activity's class is the package name plus ".Main".
			ComponentName cn = new ComponentName(pkg, pkg + ".Main");
			shadowOf(pm()).addActivityIfNotPresent(cn);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(pm()).addIntentFilterForActivity(cn, filter);
		}
		return apk;
	}

	/** An APK file with the facts the platform parser would read from it. */
	static File apk(File file, String pkg, String label, int versionCode) throws Exception {
		// The content is package name plus code, e.g. "com.example.alpha1", so files for different
		// versions differ.
		write(file, pkg + versionCode);
		archive(file, pkg, label, versionCode);
		return file;
	}

	/** Writes the real APK, which the platform parser reads as any device would. */
	static File realApk(File file) throws Exception {
		// Creates the backups folder if needed before writing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Base64.getDecoder().decode(ALPHA3_APK));
		return file;
	}

	static void archive(File file, String pkg, String label, int versionCode) {
		// Later archive lookups of this exact path return these facts, even for a file written
		// afterwards.
		shadowOf(pm()).setPackageArchiveInfo(file.getPath(), info(pkg, label, versionCode));
	}

	/**
	 * Creates parent folders first; the text is written in the platform default charset and
	 * replaces any existing content.
	 */
	static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	/**
	 * Runs every task queued on the main looper, such as dialog clicks and results posted from
	 * background work.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
