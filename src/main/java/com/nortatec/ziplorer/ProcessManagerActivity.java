/*
 * Lists running app processes, lets the user tick some and stop them, and shows a memory bar built
 * from /proc/meminfo and ActivityManager. Each AppProcess in processes carries a selected flag
 * that setProcessChecked, updateCheckAll and setAllChecked keep in step with the list view's checked
 * rows. loadProcesses starts a reload through ProcessLoadTask behind a progress dialog.
 * updateList later rebuilds the adapter, shows or hides the panels and closes that dialog.
 * onResume reloads unless the user is returning from settings, and onPause and onResume stop and
 * restart a refresh worker through the shared threadActive flag.
 */
package com.nortatec.ziplorer;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatec.ziplorer.base.ZiplorerListActivity;
import com.nortatec.ziplorer.data.AppProcess;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ProcessManagerActivity extends ZiplorerListActivity {
	/**
	 * Holds AppProcess entries for the adapter; each entry's selected flag mirrors the check state
	 * of its list row.
	 */
	ArrayList processes = new ArrayList();
	LinearLayout checkAllLayout = null;
	FrameLayout buttonLayout = null;
	LinearLayout reloadLayout = null;
	private Button reloadButton = null;
	CheckBox checkAllBox = null;
	TextView emptyView = null;
	ZiplorerListView listView;
	ProcessListAdapter adapter;
	private Button killButton = null;
	private LinearLayout memoryLayout = null;
	private ProgressBar memoryProgress = null;
	private TextView memoryText = null;
	private LinearLayout memoryArrowLayout = null;
	private ImageView memoryArrow = null;
	/**
	 * The current load task; loadProcesses cancels it before creating another, and clearLoadTask
	 * clears it.
	 */
	ProcessLoadTask loadTask = null;
	TaskProgressDialog progressDialog = null;
	Thread workerThread = null;
	/**
	 * Set false by onPause and read by onResume when deciding whether to start a new refresh
	 * worker.
	 */
	boolean threadActive = false;
	Handler handler = new Handler();
	/**
	 * True by default so every onResume reloads; onActivityResult sets it false after settings
	 * returns so that one resume skips the reload.
	 */
	private boolean reloadOnResume = true;

	// Parses a /proc/meminfo line such as "MemTotal: 1024 kB" into bytes, or -1 if it cannot be read.
	private static long parseMemoryValue(String line) {
		// Example: "MemTotal: 1024 kB" gives value "1024 kB", the last space at index 4, unit "kB"
		// and amount 1024, so the result is 1024 * 1024 = 1048576 bytes.
		if (line != null && line.indexOf(':') != -1) {
			String value = line.substring(line.indexOf(':') + 1).trim();
			int spaceIndex = value.lastIndexOf(' ');
			if (spaceIndex != -1) {
				String unit = value.substring(spaceIndex + 1);

				try {
					long amount = Long.parseLong(value.substring(0, spaceIndex).trim());
					if ("kb".equalsIgnoreCase(unit)) {
						return amount * 1024L;
					}

					if ("mb".equalsIgnoreCase(unit)) {
						return amount * 1024L * 1024L;
					}

					if ("gb".equalsIgnoreCase(unit)) {
						return amount * 1024L * 1024L * 1024L;
					}

					// A unit other than kB, MB or GB leaves the number unscaled.
					return amount;
				} catch (Exception e) {
					return -1L;
				}
			}
		}

		return -1L;
	}

	// Accessors used by the listener classes of this activity.
	static void setProcessChecked(ProcessManagerActivity activity, int index, boolean checked) {
		// List rows come after any header rows, so the header count is added to turn the data
		// index into a list position.
		activity.listView.setItemChecked(activity.listView.getHeaderViewsCount() + index, checked);
		((AppProcess)activity.processes.get(index)).selected = checked;
		// Refreshes the check-all box and the kill button after the single change.
		activity.updateCheckAll();
	}

	static void showShortToast(ProcessManagerActivity activity, String message) {
		activity.showToast(message, Toast.LENGTH_SHORT);
	}

	static void clearAdapter(ProcessManagerActivity activity) {
		activity.adapter = null;
	}

	final void updateMemoryPanel() {
		// The collapse setting is read from the shared state object on every call, so a toggle
		// only needs to call this again; collapsing hides the panel and points the arrow down.
		if (state.isPmMemoryInfoHidden()) {
			this.memoryLayout.setVisibility(View.GONE);
			this.memoryArrow.setImageResource(R.drawable.arrow_down);
		} else {
			this.memoryLayout.setVisibility(View.VISIBLE);
			this.memoryArrow.setImageResource(R.drawable.arrow_up);
		}

	}

	/**
	 * Synchronized with updateMemoryInfo. The old adapter is detached first, so an empty process
	 * list never leaves stale rows on screen.
	 */
	final synchronized void updateList() {
		this.adapter = null;
		this.listView.setAdapter(null);
		// When there are processes, the list, check-all row and kill button appear and the reload
		// row and empty view are hidden; when there are none, only the empty view shows.
		if (this.processes.size() > 0) {
			this.adapter = new ProcessListAdapter(this, this, this.processes);
			this.listView.setAdapter(this.adapter);
			this.listView.setVisibility(View.VISIBLE);
			this.checkAllLayout.setVisibility(View.VISIBLE);
			this.buttonLayout.setVisibility(View.VISIBLE);
			this.reloadLayout.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.GONE);
		} else {
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
		}

		if (this.adapter == null) {
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
		}

		// Runs after the new adapter is set, so the check state and the kill button match the
		// rebuilt list; it then closes the loading dialog that loadProcesses opened.
		this.updateCheckAll();
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		this.updateMemoryInfo();
	}

	static void clearProgressDialog(ProcessManagerActivity activity) {
		activity.progressDialog = null;
	}

	final void updateCheckAll() {
		// Counts checked and unchecked data rows and copies each row's check state into its
		// AppProcess.
		int count = this.listView.getCount();
		int hasUnchecked = 0;
		int checkedCount = 0;

		for(int position = this.listView.getHeaderViewsCount(); position < count; ++position) {
			boolean checked = this.listView.isItemChecked(position);
			((AppProcess)this.processes.get(position)).selected = checked;
			if (!checked) {
				hasUnchecked = 1;
			} else {
				++checkedCount;
			}
		}

		// The check-all box is checked only when at least one row is checked and no row is
		// unchecked; with nothing checked it is cleared.
		{
			CheckBox checkBox = this.checkAllBox;
			boolean allChecked;
			if (hasUnchecked != 0) {
				allChecked = false;
			} else {
				allChecked = true;
			}

			checkBox.setChecked(allChecked && checkedCount > 0);
		}

		Button button = this.killButton;
		boolean enabled;
		// The kill button is enabled exactly when one or more rows are checked.
		if (checkedCount > 0) {
			enabled = true;
		} else {
			enabled = false;
		}

		button.setEnabled(enabled);
	}

	final synchronized void updateMemoryInfo() {
		// Labels follow readMemoryInfo's order: index 0 is total, 1 is free and 2 is used. A -1
		// entry shows the unknown string instead of a size.
		long[] memory = this.readMemoryInfo();
		String[] labels;
		if (memory == null) {
			labels = null;
		} else {
			labels = new String[memory.length];
			int length = labels.length;

			for(int index = 0; index < length; ++index) {
				if (memory[index] == -1L) {
					labels[index] = this.getString(R.string.unknown);
				} else {
					labels[index] = Formatter.formatFileSize(this, memory[index]);
				}
			}
		}

		// Shows used memory over total memory.
		this.memoryText.setText(String.valueOf(labels[2]) + " / " + labels[0]);
		int percent;
		// Percent in use: with a total of 1000 MB and 250 MB used, 250 * 100 / 1000 = 25. The
		// result is clamped to 0..100 and falls back to 0 when either value is unknown.
		if (memory[0] >= 0L && memory[2] >= 0L) {
			percent = (int)(memory[2] * 100L / memory[0]);
			if (percent < 0) {
				percent = 0;
			} else if (percent > 100) {
				percent = 100;
			}
		} else {
			percent = 0;
		}

		this.memoryProgress.setProgress(percent);
	}

	// Returns total, free and used memory in bytes, or null if /proc/meminfo cannot be read.
	private long[] readMemoryInfo() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/meminfo"))), 1024);
			String freeLine = null;
			String totalLine = null;

			// Stops as soon as both MemTotal and MemFree have been seen, or at end of file; a line
			// that is never found stays null and parses to -1.
			do {
				String line = reader.readLine();
				if (line == null) {
					break;
				}

				if (line.startsWith("MemTotal")) {
					totalLine = line;
				} else if (line.startsWith("MemFree")) {
					freeLine = line;
				}

			} while(totalLine == null || freeLine == null);

			long[] memory = new long[3];
			memory[0] = parseMemoryValue(totalLine);
			memory[1] = parseMemoryValue(freeLine);
			// Used memory is MemTotal minus ActivityManager's availMem, not MemTotal minus
			// MemFree; it is -1 when the total could not be parsed.
			ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			if (memory[0] >= 0L) {
				memory[2] = memory[0] - memoryInfo.availMem;
			} else {
				memory[2] = -1L;
			}

			return memory;
		} catch (IOException e) {
			return null;
		} finally {
			// The reader is closed on every path, including when reading fails and null is
			// returned; errors from close are ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					;
				}
			}

		}
	}

	static void clearLoadTask(ProcessManagerActivity activity) {
		activity.loadTask = null;
	}

	public final void setAllChecked(boolean checked) {
		// Sets every list position and its matching AppProcess to the same state, then
		// updateCheckAll syncs the check-all box and the kill button.
		int count = this.listView.getCount();

		for(int position = 0; position < count; ++position) {
			this.listView.setItemChecked(position, checked);
			((AppProcess)this.processes.get(position)).selected = checked;
		}

		this.updateCheckAll();
	}

	public final void killSelected() {
		String packageName = this.getPackageName();
		ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
		// Stopping this app's own process waits until every other selected process has been
		// handled.
		boolean killSelf = false;
		int size = this.processes.size();

		for(int index = 0; index < size; ++index) {
			AppProcess process = (AppProcess)this.processes.get(index);
			if (process.selected) {
				// A selected process whose name matches this package only sets killSelf. For every
				// other selected process, each non-null package in its pkgList is passed to
				// restartPackage.
				if (process.processName.equalsIgnoreCase(packageName)) {
					killSelf = true;
				} else {
					String[] packages = process.processInfo.pkgList;
					if (packages != null) {
						for (String pkg : packages) {
							if (pkg != null) {
								activityManager.restartPackage(pkg);
							}
						}
					}
				}
			}
		}

		// When its own process was selected, the activity finishes first and then restarts its own
		// package; otherwise the list is reloaded to show what remains.
		if (killSelf) {
			this.finish();
			activityManager.restartPackage(packageName);
		} else {
			this.loadProcesses();
		}

	}

	public final void loadProcesses() {
		// Hides the action rows while loading; updateList shows them again when processes are
		// found.
		this.checkAllLayout.setVisibility(View.GONE);
		this.buttonLayout.setVisibility(View.GONE);
		this.reloadLayout.setVisibility(View.GONE);
		// Any running load is cancelled and dropped before a new task is created.
		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}

		this.loadTask = new ProcessLoadTask(this, (byte)0);
		// When the new task is not already loading, the old list, the adapter and any open
		// progress dialog are cleared, and a fresh loading dialog is created with a
		// ProcessCancelListener.
		if (!this.loadTask.loading) {
			this.adapter = null;
			this.listView.setAdapter(null);
			this.processes.clear();

			if (this.progressDialog != null) {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.dismiss();
				}

				this.progressDialog = null;
			}

			this.progressDialog = new ProcessProgressDialog(this, this, this.getString(R.string.list_loading), new ProcessCancelListener(this));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// 8123050 is the request code used when settings is opened from the menu.
		case 8123050:
			this.reloadOnResume = false;
			return;
		default:
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// When isCancelRequested holds or the info dialog is showing, no layout is set up and the
		// expired dialog is shown instead.
		if (!this.isCancelRequested() && (this.infoDialog == null || !this.infoDialog.isShowing())) {
			// The feature must be requested before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.processlist);
			this.memoryLayout = (LinearLayout)this.findViewById(R.id.layout_process_memory);
			this.memoryProgress = (ProgressBar)this.findViewById(R.id.progressbar_process_memory);
			this.memoryProgress.setProgress(0);
			this.memoryProgress.setMax(100);
			this.memoryText = (TextView)this.findViewById(R.id.textview_process_memory);
			this.memoryArrow = (ImageView)this.findViewById(R.id.title_memory_arrow);
			this.memoryArrowLayout = (LinearLayout)this.findViewById(R.id.layout_memory_arrow);
			this.memoryArrowLayout.setOnClickListener(new ToggleOptionClickListener(this));
			this.emptyView = (TextView)this.findViewById(R.id.process_empty);
			this.emptyView.setVisibility(View.GONE);
			this.listView = (ZiplorerListView)this.findViewById(R.id.listview_process_list);
			// Each row keeps its own checked state for updateCheckAll to read.
			this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// Posted, so the reload runnable runs on the UI thread after onCreate returns.
			this.listView.post(new ProcessCheckAllRunnable(this));
			this.listView.setOnItemClickListener(new ProcessItemClickListener(this));
			this.checkAllLayout = (LinearLayout)this.findViewById(R.id.layout_process_check_all);
			this.checkAllLayout.setVisibility(View.GONE);
			this.buttonLayout = (FrameLayout)this.findViewById(R.id.layout_process_button);
			this.buttonLayout.setVisibility(View.GONE);
            this.reloadLayout = (LinearLayout)this.findViewById(R.id.layout_reload);
            this.reloadLayout.setVisibility(View.GONE);
            this.reloadButton = (Button)this.findViewById(R.id.button_reload);
            this.reloadButton.setOnClickListener(new ProcessReloadClickListener(this));
            this.checkAllBox = (CheckBox)this.findViewById(R.id.checkbox_process_check_all);
			this.checkAllBox.setChecked(false);
			this.checkAllLayout.setOnClickListener(new ProcessSelectAllClickListener(this));
			this.checkAllBox.setOnClickListener(new ProcessCheckAllClickListener(this));
			this.killButton = (Button)this.findViewById(R.id.button_kill_process);
			this.killButton.setOnClickListener(new ProcessShowDialogClickListener(this));
			// Clears any leftover selection in both the data and the list, so the kill button
			// starts disabled.
			if (this.processes != null) {
				for(int index = 0; index < this.processes.size(); ++index) {
					((AppProcess)this.processes.get(index)).selected = false;
				}
			}

			if (this.listView != null) {
				int count = this.listView.getCount();

				for(int position = this.listView.getHeaderViewsCount(); position < count; ++position) {
					this.listView.setItemChecked(position, false);
				}
			}

			this.checkAllBox.setChecked(false);
			this.killButton.setEnabled(false);
		} else {
			this.showExpiredDialog();
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch(id) {
		// 401 is the kill confirmation; its positive button hands off to
		// ProcessActionConfirmListener.
		case 401:
			return (new AlertDialog.Builder(this)).setTitle(R.string.dlg_confirm_kill_process_title).setMessage(R.string.dlg_confirm_kill_process_message).setIcon(R.drawable.alert_dialog_icon).setPositiveButton(R.string.dlg_confirm_kill_process_ok, new ProcessActionConfirmListener(this)).setNegativeButton(R.string.dlg_confirm_kill_process_cancel, new ProcessManagerDialogClickListener(this)).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Item ids 50, 30 and 90 equal their group ids and are matched in onPrepareOptionsMenu and
		// onOptionsItemSelected.
		SubMenu managerMenu = menu.addSubMenu(50, 50, 0, R.string.option_menu_manager);
		managerMenu.setIcon(R.drawable.menu_icon_mng);
		SubMenu settingsMenu = menu.addSubMenu(30, 30, 0, R.string.option_menu_settings);
		settingsMenu.setIcon(R.drawable.menu_icon_setting);
		SubMenu helpMenu = menu.addSubMenu(90, 90, 0, R.string.option_menu_help);
		helpMenu.setIcon(R.drawable.menu_icon_help);
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.handleBack()) {
				return true;
			}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Settings is started for a result so that onActivityResult can skip the next reload; this
		// case consumes the event without calling super.
		case 30:
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
			this.startActivityForResult(settingsIntent, 8123050);
			return true;
		// Ids 51 to 54 switch the parent tab to index 0 to 3; onPrepareOptionsMenu only adds 51,
		// 53 and 54.
		case 51:
			this.switchParentTab(0);
			break;
		case 52:
			this.switchParentTab(1);
			break;
		case 53:
			this.switchParentTab(2);
			break;
		case 54:
			this.switchParentTab(3);
			break;
		case 90:
			// Help shows dialog 2, which this onCreateDialog passes on to super.
			this.showDialog(2);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// threadActive is set false for the refresh worker and the reference is dropped, so
		// onResume starts a new thread.
		if (this.workerThread != null) {
			this.threadActive = false;
			this.workerThread = null;
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		MenuItem managerItem = menu.findItem(50);
		// The manager submenu shows only when the tab menu is hidden, and it is cleared and
		// refilled on each prepare so entries are not duplicated.
		if (state.isTabMenuHidden()) {
			managerItem.setVisible(true);
			SubMenu subMenu = managerItem.getSubMenu();
			subMenu.clear();
			subMenu.add(50, 51, 0, R.string.main_tab_title1);
			subMenu.add(50, 53, 0, R.string.main_tab_title3);
			subMenu.add(50, 54, 0, R.string.main_tab_title4);
		} else {
			managerItem.setVisible(false);
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies the current collapse setting on every resume.
		this.updateMemoryPanel();
		if (this.reloadOnResume) {
			this.loadProcesses();
		} else {
			this.reloadOnResume = true;
		}

		// A new refresh thread starts when none exists or when threadActive is still true; onPause
		// brings about the first case by clearing both.
		if (this.workerThread == null || this.threadActive) {
			this.workerThread = null;
			this.workerThread = new Thread(new ProcessRefreshRunnable(this));
			this.threadActive = true;
			this.workerThread.start();
		}

	}
}
