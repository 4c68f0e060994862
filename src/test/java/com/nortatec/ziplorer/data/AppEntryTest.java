/*
 * Checks that AppEntry, built from a copy of the app's own APK, reports its package, label,
 * version name and code, an icon and the installed copy's version, and that a plain text file
 * named as an APK makes the constructor throw.
 */
package com.nortatec.ziplorer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An APK file (the app's own, as aapt built it) read the way the backup list and PackageManagerActivity read it. */
@RunWith(RobolectricTestRunner.class)
public class AppEntryTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsLabelVersionAndInstalledVersionFromApkFile() throws Exception {
        Properties config = new Properties();
        // The APK path comes from the test config resource under android_resource_apk; if the
        // resource or that key is absent, the test fails here before AppEntry runs.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File apk = File.createTempFile("app", ".apk");
        // REPLACE_EXISTING is needed because createTempFile has already made the empty target
        // file.
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), apk.toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        AppEntry entry = new AppEntry(context, apk, true);

        assertEquals("com.nortatec.ziplorer", entry.packageName);
        assertEquals("Ziplorer", entry.label);
        // Name and code are joined in one string so a mismatch shows both at once: here the name
        // is 1.0 and the code is 1.
        assertEquals("1.0 1", entry.versionName + " " + entry.versionCode);
        assertNotNull(entry.icon);
        assertTrue(entry.installed);
        assertEquals(1, entry.installedVersionCode);
    }

    /**
     * Any exception type passes, so this only pins that the constructor refuses the file, not how
     * it refuses it.
     */
    @Test(expected = Exception.class)
    public void fileThatIsNotAnApkIsRefused() throws Exception {
        File notApk = File.createTempFile("bad", ".apk");
        FileWriter w = new FileWriter(notApk);
        w.write("not a zip");
        w.close();
        new AppEntry(context, notApk, true);
    }
}
