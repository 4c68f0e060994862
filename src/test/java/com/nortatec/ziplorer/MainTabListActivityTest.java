/*
 * Tests for the tabbed main screen. They run with host shadows for the tab host, activity group,
 * tab activity, local activity manager and sleep, so the embedded screens start inside the test
 * runtime. Each test starts MainTabListActivity through its controller, drains the main looper,
 * and then inspects the child activity the tab host shows: its class, its extras and the look of
 * the tab icon row. The tests cover switching by icon, switching through the screens' own menus
 * when the row is hidden, reacting to changed settings when the settings screen returns a result,
 * and passing a folder or a zip URI to the file tab.
 */
package com.nortatec.ziplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.nortatec.ziplorer.base.Settings;
import com.nortatec.ziplorer.host.HostShadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostShadows.TabHostShadow.class, HostShadows.TabSpecShadow.class,
    HostShadows.ActivityGroupShadow.class, HostShadows.TabActivityShadow.class,
    HostShadows.LocalActivityManagerShadow.class, HostShadows.BlockingSleepShadow.class})
public class MainTabListActivityTest
{
    private Application app;
    private ActivityController<MainTabListActivity> controller;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HostShadows.registerStorage();
        // Settings are loaded from the current preferences before any test changes them.
        new Settings().load(app);
    }

    private MainTabListActivity start(Intent intent)
    {
        controller = Robolectric.buildActivity(MainTabListActivity.class, intent).setup();
        MainTabListActivity main = controller.get();
        // Idling after setup lets the work posted while the tabs started run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void hideTabRow(boolean hidden)
    {
        // commit writes synchronously, so the next activity start or settings result already sees
        // the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_tab_menu_hidden", hidden).commit();
    }

    @Test
    public void eachIconSwitchesToItsScreenAndIsHighlighted()
    {
        MainTabListActivity main = start(new Intent(Intent.ACTION_MAIN));
        assertTrue(main.getCurrentActivity() instanceof FileListActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_tab).getVisibility());

        // Indexed by tab. Tabs 2 and 3 both show ApplicationManagerActivity and differ only in the
        // key_apptype extra, which the loop checks as tab minus 2 (0 for tab 2, 1 for tab 3).
        Class<?>[] screens = { FileListActivity.class, ProcessManagerActivity.class,
            ApplicationManagerActivity.class, ApplicationManagerActivity.class };
        int[] highlighted = { R.drawable.main_tab_0a, R.drawable.main_tab_1a, R.drawable.main_tab_2a,
            R.drawable.main_tab_3a };
        // The order 3, 1, 2, 0 makes every click change the current tab, starting from the file
        // tab 0 and ending back on it.
        for (int tab : new int[] { 3, 1, 2, 0 })
        {
            main.tabIcons[tab].performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Activity screen = main.getCurrentActivity();
            assertEquals(tab, main.getTabHost().getCurrentTab());
            assertEquals(screens[tab], screen.getClass());
            // Only tabs 2 and 3 carry key_apptype; -1 would mean the extra was missing.
            if (tab >= 2)
            {
                assertEquals(tab - 2, screen.getIntent().getIntExtra("key_apptype", -1));
            }
            // The clicked icon must show its highlighted drawable and the selected background,
            // identified by the resource id each drawable was created from.
            assertEquals(highlighted[tab], shadowOf(main.tabIcons[tab].getDrawable()).getCreatedFromResId());
            assertEquals(R.drawable.main_tab_selected,
                shadowOf(main.tabIcons[tab].getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void hiddenRowLeavesTabSwitchingToTheScreensMenus()
    {
        // The preference is set before start, so the activity sees the row hidden while it is
        // being created.
        hideTabRow(true);
        MainTabListActivity main = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.GONE, main.findViewById(R.id.layout_main_tab).getVisibility());

        // With no icon row, the options menu of the current screen switches tabs: item 52 leads to
        // the process screen, 53 to tab 2 and 51 back to the file screen.
        shadowOf(main.getCurrentActivity()).clickMenuItem(52);
        assertTrue(main.getCurrentActivity() instanceof ProcessManagerActivity);
        shadowOf(main.getCurrentActivity()).clickMenuItem(53);
        assertEquals(2, main.getTabHost().getCurrentTab());
        shadowOf(main.getCurrentActivity()).clickMenuItem(51);
        assertTrue(main.getCurrentActivity() instanceof FileListActivity);
    }

    @Test
    public void rowAndListFollowTheSettingsOnReturnFromSettings()
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "docs");
        // Two folders give a known order to test the sort setting against. Entry 1 is a under the
        // starting order and b after key_filelist_order becomes "1".
        new File(dir, "a").mkdirs();
        new File(dir, "b").mkdirs();
        MainTabListActivity main = start(new Intent(Intent.ACTION_MAIN).putExtra("data_target_dir", dir.getPath()));
        FileListActivity files = (FileListActivity) main.getCurrentActivity();
        assertEquals("a", files.entries.get(1).name);
        // Item 30 starts the settings screen; its intent is kept so a result can be returned for
        // it.
        shadowOf(files).clickMenuItem(30);
        Intent settings = shadowOf(files).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        hideTabRow(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_filelist_order", "1").commit();
        controller.pause();
        // The result arrives between pause and resume, and the following idle lets any reload it
        // started finish before the list is checked.
        shadowOf(files).receiveResult(settings, Activity.RESULT_OK, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.layout_main_tab).getVisibility());
        assertEquals("b", files.entries.get(1).name);
        hideTabRow(false);
        // This second result comes without pause or resume, yet the row shows again, so the row
        // follows the setting as soon as the result arrives.
        shadowOf(files).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main_tab).getVisibility());
    }

    @Test
    public void zipUriAndTargetFolderReachTheFileTab() throws Exception
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "docs");
        dir.mkdirs();
        File zip = new File(dir, "a.zip");
        // A one-entry archive, so the file is a real zip for the viewer path.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write('a');
        }

        // The data_target_dir extra on the main intent reaches the file tab, which opens on that
        // folder.
        MainTabListActivity main = start(new Intent(Intent.ACTION_MAIN).putExtra("data_target_dir", dir.getPath()));
        assertEquals(dir.getPath(), ((FileListActivity) main.getCurrentActivity()).currentPath);

        // A VIEW intent for the zip builds a new main activity. Its file tab gets the same URI as
        // data and in turn starts ZipListActivity.
        main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)));
        Activity files = main.getCurrentActivity();
        assertEquals(Uri.fromFile(zip), files.getIntent().getData());
        Intent viewer = shadowOf(files).getNextStartedActivity();
        assertEquals(ZipListActivity.class.getName(), viewer.getComponent().getClassName());
    }
}
