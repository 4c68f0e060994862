/*
 * Folder picker shown as a dimmed window sized from the display, walking the external storage tree
 * one level at a time. Navigation keeps currentPath and a PathStack in step: opening a folder
 * appends its name and pushes the new path, the parent link pops back, and each move calls
 * refreshList to rebuild entries and the adapter from that folder's subdirectories. The incoming
 * EXTRA_HOME_PATH only fills the home title; browsing starts at the storage root. List clicks,
 * scrolling and the done and cancel buttons are handled by separate listener classes given this
 * activity.
 */
package com.nortatec.ziplorer;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatec.ziplorer.base.ZiplorerListActivity;
import com.nortatec.ziplorer.data.ArchiveEntryItem;
import com.nortatec.ziplorer.data.ArchiveFolderItem;
import com.nortatec.ziplorer.data.ArchiveRootItem;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.LocalFileItem;
import com.nortatec.ziplorer.data.ParentLinkItem;
import com.nortatec.ziplorer.util.FileComparator;
import com.nortatec.ziplorer.util.PathStack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SetFolderListActivity
	extends ZiplorerListActivity {
	/**
	 * Read once when the class loads; it is the start folder and the fallback after a failed pop.
	 */
	static final String externalRoot = Environment.getExternalStorageDirectory()
	.toString();
	PathStack pathStack = new PathStack();

	int selectedIndex = 0;
	private String homePath = null;
	String currentPath = null;
	HorizontalScrollView homeScrollView = null;
	HorizontalScrollView pathScrollView = null;
	private TextView emptyView = null;
	private TextView noSdcardView = null;
	TextView homeTitleView = null;
	TextView pathTitleView = null;
	private Button doneButton = null;
	/**
	 * Shared with FolderListAdapter; refreshList clears and refills it in place.
	 */
	ArrayList entries = new ArrayList();
	private ZiplorerListView listView = null;
	private FolderListAdapter adapter = null;

	/**
	 * Moves one level for the tapped row, and a plain file does nothing. For example, with
	 * currentPath /mnt/sdcard and folder Music, /mnt/sdcard/Music is pushed and listed.
	 */
	final void openItem(int position) {
		FileItem item = (FileItem)entries.get(position);
		// Only plain folders and the parent link can be opened here
		if (!(item instanceof ArchiveEntryItem) && !(item instanceof ArchiveRootItem)
		&& !(item instanceof ArchiveFolderItem)) {
			if (item instanceof ParentLinkItem) {
				try {
					pathStack.pop();
					currentPath = pathStack.getTopPath();
				} catch (Exception e) {
					currentPath = externalRoot;
					pathStack.clear();
				} finally {
					refreshList();
				}
			} else if (item.isDirectory()) {
				if (item.isAccessible()) {
					currentPath = String.valueOf(currentPath) + "/" + item.name;
					pathStack.push(currentPath);
					refreshList();
				} else {
					showToast(getString(R.string.toast_message_access_deny), Toast.LENGTH_SHORT);
				}
			}
		}
	}

	final void showLongToast(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When cancel is requested or the info dialog is showing, only the expired dialog is shown
		// and no layout is set, so every view field stays null; onResume checks listView for this.
		if (isCancelRequested() || (infoDialog != null && infoDialog.isShowing())) {
			showExpiredDialog();
			return;
		}

		Intent intent = getIntent();
		String argPath = null;
		// A missing, null or blank extra falls back to externalRoot for homePath, while
		// currentPath starts at externalRoot regardless.
		if (intent != null && intent.hasExtra("EXTRA_HOME_PATH")) {
			Bundle extras = intent.getExtras();
			argPath = extras.getString("EXTRA_HOME_PATH");
			if (argPath != null && argPath.trim()
			.length() > 0) {
				homePath = argPath;
			} else {
				homePath = externalRoot;
			}
		} else {
			homePath = externalRoot;
		}
		currentPath = externalRoot;

		// Android requires window features to be requested before setContentView; requesting one
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.folderlist);

		applyWindowLayout();

		homeScrollView = (HorizontalScrollView)findViewById(R.id.h_scrollview_home);
		homeScrollView.setVerticalScrollBarEnabled(false);
		homeScrollView.setHorizontalScrollBarEnabled(false);

		homeTitleView = (TextView)findViewById(R.id.title_home_text);
		if (homeTitleView != null) {
			// The first character of homePath is dropped when currentPath begins with a slash, so
			// /mnt/sdcard shows as mnt/sdcard.
			if (currentPath.startsWith("/")) {
				argPath = homePath.substring(1);
			} else {
				argPath = homePath;
			}
			homeTitleView.setSelected(true);
			homeTitleView.setText(argPath);
			homeScrollView.post(new FolderPathScrollRunnable(this));
		}

		pathScrollView = (HorizontalScrollView)findViewById(R.id.h_scrollview_path);
		pathScrollView.setVerticalScrollBarEnabled(false);
		pathScrollView.setHorizontalScrollBarEnabled(false);

		pathTitleView = (TextView)findViewById(R.id.title_path_text);
		noSdcardView = (TextView)findViewById(R.id.textview_no_sdcard);
		emptyView = (TextView)findViewById(R.id.textview_empty);
		listView = (ZiplorerListView)findViewById(R.id.listview_folder_list);
		listView.setOnItemClickListener(new FolderItemClickListener(this));
		listView.setOnScrollListener(new FolderScrollListener(this));

		doneButton = (Button)findViewById(R.id.button_multi_done);
		doneButton.setOnClickListener(new FolderSelectConfirmListener(this));

		Button cancelButton = (Button)findViewById(R.id.button_multi_cancel);
		cancelButton.setOnClickListener(new FolderCancelListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return super.onKeyDown(keyCode,
		keyEvent);
	}
	
	/**
	 * Sizes the window to 95% of the display width and 90% of its height, so on a 480x800 display
	 * it is 456x720.
	 */
	private void applyWindowLayout() {
	    final WindowManager mWindowManager = (WindowManager)getSystemService("window");
	    final WindowManager.LayoutParams mWindowAttributes = new WindowManager.LayoutParams();
	    // FLAG_DIM_BEHIND with dimAmount 0.75 darkens whatever lies behind this window.
	    mWindowAttributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    mWindowAttributes.dimAmount = 0.75f;
	    final Display defaultDisplay = mWindowManager.getDefaultDisplay();
	    mWindowAttributes.width = (int)(defaultDisplay.getWidth() * 0.95);
	    mWindowAttributes.height = (int)(defaultDisplay.getHeight() * 0.9);
	    this.getWindow().setAttributes(mWindowAttributes);
	}

	@Override
	public void onResume() {
		super.onResume();
		// listView is null when onCreate returned early, so no refresh is attempted then.
		if (listView != null) {
			listView.invalidate();
			refreshList();
		}
	}

	@Override
	public void onApplyThemeResource(Resources.Theme theme, int resid,
	                                 boolean first) {
		super.onApplyThemeResource(theme,
		resid,
		first);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Sizes are recomputed from the current display, so after rotation to 800x480 the window
		// becomes 760x432.
		applyWindowLayout();
		super.onConfigurationChanged(newConfig);
	}

	final void refreshList() {
		// Unmounted storage swaps the list for a message; MEDIA_SHARED, meaning the storage is
		// shared with a USB host, gets its own text.
		if (!isSdCardMounted()) {
			String storageState = Environment.getExternalStorageState();
			noSdcardView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			if (storageState.equals(Environment.MEDIA_SHARED)) {
				noSdcardView.setText(R.string.shared_sdcard);
			} else {
				noSdcardView.setText(R.string.no_sdcard_insert);
			}
		} else {
			// The adapter is detached before entries is cleared, so the list never holds an
			// adapter whose backing list changed without notice.
			adapter = null;
			listView.setAdapter(adapter);
			entries.clear();
			noSdcardView.setVisibility(View.GONE);
			// The parent link is added when the stack's top index is 0 or more, and it is sorted
			// together with the folders by FileComparator.
			if (pathStack.getTopIndex() >= 0) {
				entries.add(new ParentLinkItem());
			}
			final File currentDir = new File(currentPath);
			// A folder that does not exist leaves the list with no adapter and skips the
			// visibility and title updates below.
			if (currentDir.exists()) {
				// An unreadable folder lists no children; the parent link, if added, is still
				// shown.
				if (currentDir.canRead()) {
					File[] files = currentDir.listFiles();
					if (files != null && files.length > 0) {
						for (File file : files) {
							if (file.isDirectory()) {
								FileItem entry = new LocalFileItem(file,
								true);
								// Only directories are listed. A hidden directory is left out unless
								// the show-hidden-files setting is on.
								if (!state.isHideHiddenFiles() || !entry.isHidden()) {
									entries.add(entry);
								}
							}
						}
					}

					int listSize = entries.size();
					if (listSize > 0) {
						Collections.sort(entries,
						new FileComparator(state.getSortKey(),
						state.getSortOrder(),
						state.isFolderFirst()));
					}
				}

				int entrySize = entries.size();
				if (entrySize > 0) {
					adapter = new FolderListAdapter(this,
					this,
					entries);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					int selectedIndex = pathStack.getTopPosition();
					listView.setSelection(selectedIndex);
				}

				// adapter was set to null above, so it is still null exactly when no entries were
				// collected, and the empty message replaces the list.
				if (adapter == null) {
					listView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}

				if (pathTitleView != null) {
					String folderPath = currentPath;
					// As with the home title, a leading slash is dropped for display, so
					// /mnt/sdcard/Music reads mnt/sdcard/Music.
					if (currentPath.startsWith("/")) {
						folderPath = folderPath.substring(1);
					}
					pathTitleView.setSelected(true);
					pathTitleView.setText(folderPath);
					pathScrollView.post(new FolderTitleScrollRunnable(this));
				}
			}
		}
	}
}
