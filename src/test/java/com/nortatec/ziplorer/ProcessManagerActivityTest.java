/*
 * Tests for the running-process screen. Each test installs two packages, Alpha and Beta, and gives
 * the activity manager shadow three running processes, where "system" has no installed package. It
 * then starts ProcessManagerActivity with AsyncTasks run inline. The tests read the list rows,
 * drive selection through the row check boxes, the check-all box and the end button, watch the
 * memory text that a refresher thread updates, and go through the shared options menu and the back
 * key. tearDown pauses the activity so that thread stops before the next test.
 */
package com.nortatec.ziplorer;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static com.nortatec.ziplorer.AppsHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.nortatec.ziplorer.data.AppProcess;
import com.nortatec.ziplorer.host.HostShadows;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostShadows.BlockingSleepShadow.class)
public class ProcessManagerActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private ActivityManager am;
	private ActivityController<ProcessManagerActivity> ctl;
	private ProcessManagerActivity act;

	private static RunningAppProcessInfo proc(String name, int importance) {
		// The name length becomes the pid (17, 16 and 6 for the three names used, so all differ),
		// and the package list holds only the name, which for Alpha and Beta matches the installed
		// package.
		RunningAppProcessInfo p = new RunningAppProcessInfo(name, name.length(), new String[] {name});
		p.importance = importance;
		return p;
	}

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppsHost.install(tmp.getRoot(), "com.example.alpha", "Alpha", 1, false);
		AppsHost.install(tmp.getRoot(), "com.example.beta", "Beta", 1, false);
		RunningAppProcessInfo beta = proc("com.example.beta", RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE);
		// Beta's row shows this reason code, SERVICE_IN_USE, where Alpha's row shows its
		// importance, FOREGROUND.
		beta.importanceReasonCode = RunningAppProcessInfo.REASON_SERVICE_IN_USE;
		am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
		shadowOf(am).setProcesses(Arrays.asList(proc("com.example.alpha", IMPORTANCE_FOREGROUND),
				beta, proc("system", IMPORTANCE_FOREGROUND)));
		ctl = Robolectric.buildActivity(ProcessManagerActivity.class).setup();
		act = ctl.get();
	}

	@After
	public void tearDown() {
		ctl.pause(); // stops the memory refresher thread
	}

	/** Lets the window lay out the list rows, as a frame on a device would. */
	private static void settle() {
		// Advancing the clock 100 ms runs the layout passes, so list child views exist for
		// getChildAt and item clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private List<String> rows() {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < act.listView.getCount(); i++) {
			// Each row view is built fresh from the adapter, so the labels can be read before the
			// list is laid out.
			View row = act.listView.getAdapter().getView(i, null, act.listView);
			labels.add(((TextView) row.findViewById(R.id.process_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.process_importance)).getText());
		}
		return labels;
	}

	@Test
	public void listsProcessesThenCancelShowsReloadAndReloadLoads() {
		// Beta is listed before Alpha, and the system process gets no row.
		assertEquals(Arrays.asList("Beta SERVICE_IN_USE", "Alpha FOREGROUND"), rows());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		List<Runnable> queued = new ArrayList<>();
		// From here tasks are queued instead of run inline, so the test controls when a load runs.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		act.findViewById(R.id.button_reload).performClick();
		idle();
		// The load runs, but its result stays posted on the main looper. Cancelling the dialog
		// before idling makes the screen treat the load as cancelled.
		queued.remove(0).run();
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals(act.getString(R.string.toast_message_cancelled_by_user), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_reload).getVisibility());
		assertEquals(View.GONE, act.listView.getVisibility());

		act.findViewById(R.id.button_reload).performClick();
		idle();
		// This time the result is delivered, which brings back the two rows and hides the reload
		// layout.
		queued.remove(0).run();
		idle();
		assertEquals(2, act.listView.getCount());
		assertEquals(View.GONE, act.findViewById(R.id.layout_reload).getVisibility());
	}

	@Test
	public void selectionDrivesCheckAllAndEndButtonThenEndsSelectedAfterConfirm() {
		ListView list = act.listView;
		View end = act.findViewById(R.id.button_kill_process);
		settle();
		assertFalse(end.isEnabled());
		// Checking one of the two rows enables end but leaves check-all clear.
		shadowOf(list).performItemClick(0);
		assertTrue(end.isEnabled());
		assertFalse(act.checkAllBox.isChecked());
		// Tapping the check-all layout selects every row.
		act.findViewById(R.id.layout_process_check_all).performClick();
		assertTrue(act.checkAllBox.isChecked() && ((AppProcess) act.processes.get(1)).selected);
		// Clicking the box while it is checked clears every row and disables end again.
		act.checkAllBox.performClick();
		assertFalse(end.isEnabled() || list.isItemChecked(0) || list.isItemChecked(1));

		// One row: checking then unchecking it leaves nothing selected and the check-all box clear.
		shadowOf(am).setProcesses(Arrays.asList(proc("com.example.beta", RunningAppProcessInfo.IMPORTANCE_BACKGROUND)));
		act.findViewById(R.id.button_reload).performClick();
		idle();
		settle();
		CheckBox rowBox = list.getChildAt(0).findViewById(R.id.checkbox_process_check);
		rowBox.performClick();
		idle();
		// With only one row, checking it checks every row, so the check-all box ticks too.
		assertTrue(act.checkAllBox.isChecked() && end.isEnabled());
		rowBox.performClick();
		idle();
		assertFalse(act.checkAllBox.isChecked() || end.isEnabled());

		rowBox.performClick();
		idle();
		end.performClick();
		// End asks first, and the positive button kills the selected package through the activity
		// manager, which the shadow records as the background package.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("com.example.beta", shadowOf(am).getBackgroundPackage());
		// The shadow's process list is unchanged, so the reload after the kill still shows one
		// row, now unselected.
		assertEquals(1, list.getCount());
		assertFalse(end.isEnabled());
	}

	@Test
	public void memoryBarRefreshesWhileShownAndArrowCollapsesRemembered() throws Exception {
		TextView memory = act.findViewById(R.id.textview_process_memory);
		assertTrue(memory.getText().toString().matches(".+ / .+"));
		// After the text is cleared, polling up to 300 times every 10 ms (about 3 s) waits for the
		// refresher thread to write it again.
		memory.setText("");
		for (int i = 0; i < 300 && memory.length() == 0; i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(memory.getText().toString().matches(".+ / .+"));

		// The arrow hides the memory layout and stores the hidden state under
		// key_pm_memory_info_hidden.
		act.findViewById(R.id.layout_memory_arrow).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.layout_process_memory).getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("key_pm_memory_info_hidden", false));
	}

	@Test
	public void commonMenuSettingsHelpTabItemsAndBackTwiceExits() {
		// Item 30 starts SettingsActivity for a result.
		shadowOf(act).clickMenuItem(30);
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(act).getNextStartedActivityForResult().intent.getComponent().getClassName());
		PreferenceManager.getDefaultSharedPreferences(act).edit().putBoolean("key_tab_menu_hidden", true).commit();
		// The settings result is delivered straight to the handler with request code 8123050.
		// After it, the rebuilt options menu shows item 50, whose submenu holds 53.
		act.onActivityResult(8123050, Activity.RESULT_OK, null);
		Menu menu = new RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		act.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(50).isVisible());
		assertNotNull(menu.findItem(50).getSubMenu().findItem(53));

		shadowOf(act).clickMenuItem(90);
		assertEquals(act.getString(R.string.dlg_help_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// The first back press only shows the exit toast; the second finishes the activity.
		for (int i = 0; i < 2; i++) {
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(i == 1, act.isFinishing());
		}
		assertEquals(act.getString(R.string.toast_info_exit), ShadowToast.getTextOfLatestToast());
	}
}
