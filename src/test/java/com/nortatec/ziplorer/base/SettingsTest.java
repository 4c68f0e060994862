/*
 * Tests Settings.load against the default SharedPreferences. A first load in a fresh app writes
 * defaults, a later load parses stored values, and under the ko locale the default zip encoding
 * becomes euc-kr.
 */
package com.nortatec.ziplorer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    @Test
    public void firstLoadWritesDefaultsThatTheNextLoadReadsBack()
    {
        Context context = RuntimeEnvironment.getApplication();
        new Settings().load(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertTrue(prefs.contains("key_filelist_view"));
        assertEquals("utf-8", prefs.getString("key_zip_encoding", null));

        // List preferences are stored as strings, and the sort value "2" is expected to load as
        // the int 2.
        prefs.edit().putString("key_filelist_sort", "2").putBoolean("key_tab_menu_hidden", true).commit();
        Settings settings = new Settings();
        settings.load(context);
        assertEquals(2, settings.getSortKey());
        assertTrue(settings.isTabMenuHidden());
        // Media scan on exit stays at the value the first load wrote, and that value is expected
        // to read back as false.
        assertFalse(settings.isMediaScanOnExit());
    }

    @Test
    @Config(qualifiers = "ko")
    public void zipCharsetDefaultFollowsTheLocale()
    {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric starts each test with empty preferences, so this load writes the
        // locale-based default rather than reading one.
        new Settings().load(context);
        assertEquals("euc-kr",
            PreferenceManager.getDefaultSharedPreferences(context).getString("key_zip_encoding", null));
    }
}
