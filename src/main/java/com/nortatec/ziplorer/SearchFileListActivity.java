/*
 * Searches a directory for files that match typed text and lists the results, opening a chosen
 * file through its launch intent, in the zip viewer or in the package manager. The directory comes
 * from the "data_search_dir" extra or defaults to external storage, and onCreate finishes at once
 * if it does not exist. Search work runs through FileSearchTask with a progress dialog started by
 * runSearch, and onSearchFinished rebuilds the result adapter from results. When the zip viewer
 * returns a target directory, it is passed back to this activity's caller and the activity
 * finishes.
 */
package com.nortatec.ziplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatec.ziplorer.base.ZiplorerListActivity;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.FileEntry;
import com.nortatec.ziplorer.dialog.SearchDialog;
import com.nortatec.ziplorer.util.HangulInitialMatcher;

import java.io.File;
import java.util.ArrayList;

public class SearchFileListActivity extends ZiplorerListActivity {

	int selectedIndex = -1;

    EditText searchInput = null;
	String query = null;
	Button searchButton = null;
	SearchDialog progressDialog = null;
	FileSearchTask searchTask = null;
	HorizontalScrollView pathScroll = null;
	TextView emptyView = null;
	TextView pathText = null;
	ArrayList results = new ArrayList();
	ZiplorerListView listView = null;
	private SearchResultAdapter adapter;

	HangulInitialMatcher fileHelper = new HangulInitialMatcher();
	/**
	 * Whether the query is matched against Hangul initial consonants; onCreate clears it and the
	 * search button sets it from each query.
	 */
	boolean initialSearch = true;
	int highlightColor = 0;
	String searchDir;
    private int state2 = 0;

    // Accessors used by the listener and task classes of this activity.
    static void openFile(SearchFileListActivity activity, FileItem item) {
        try {
            // Any failure to start the item's launch intent, such as no matching activity, shows
            // dialog 710 instead.
            activity.startActivity(((FileEntry)item).createOpenIntent());
        } catch (Exception e) {
            activity.showDialog(710);
        }
    }

    static void openArchive(SearchFileListActivity activity, FileItem item, String targetPath) {
        Intent intent = new Intent(activity, ZipListActivity.class);
        // The zip path is targetPath plus "/" plus the name, so "/sdcard/docs" and "a.zip" give
        // "/sdcard/docs/a.zip"; request code 2 routes the answer to onActivityResult.
        intent.putExtra("key_filename", targetPath + "/" + item.name);
        intent.putExtra("key_target_path", targetPath);
        intent.putExtra("key_parent", 1);
        intent.putExtra("key_root", "");
        activity.startActivityForResult(intent, 2);
    }

    static void showTotal(SearchFileListActivity activity, String message) {
        activity.showToast(message, Toast.LENGTH_SHORT);
    }

    static void openApk(SearchFileListActivity activity, String directory, String fileName) {
        Intent intent = new Intent(activity, PackageManagerActivity.class);
        intent.putExtra("data_apk_filename", directory + "/" + fileName);
        activity.startActivity(intent);
    }

    static void runSearch(SearchFileListActivity activity) {
        // The old dialog reference is only dropped, not dismissed, before a new dialog is created
        // and started.
        if (activity.progressDialog != null) {
            activity.progressDialog = null;
        }
        activity.progressDialog = new SearchProgressDialog(activity, activity);
        activity.progressDialog.display();
    }

    public final void prepareSearch() {
        ((InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
    }

    public final void onSearchFinished() {
        // Detaches the old adapter first; with no results the adapter stays null and the empty
        // view is shown instead of the list.
        this.adapter = null;
        this.listView.setAdapter(null);
        if (this.results.size() > 0) {
            this.adapter = new SearchResultAdapter(this, this, this.results);
            this.listView.setAdapter(this.adapter);
            this.listView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }

        if (this.adapter == null) {
            this.listView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        }

        // Refreshes the path title after every rebuild.
        this.updatePathDisplay();
    }

    private void updatePathDisplay() {
        if(this.pathText != null) {
            String path = this.searchDir;
            // A leading slash is dropped for display, so "/mnt/sdcard" shows as "mnt/sdcard".
            if(this.searchDir.startsWith("/")) {
                path = this.searchDir.substring(1);
            }

            this.pathText.setSelected(true);
            this.pathText.setText(path);
            // The scroll runnable is posted so that it runs after the new text has been laid out.
            this.pathScroll.post(new SearchListScrollRunnable(this));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 2, the zip viewer, is handled.
        switch(resultCode) {
            case RESULT_OK:
                switch(requestCode) {
                    case 2:
                        String targetDir = data.getStringExtra("data_target_dir");
                        // The chosen directory is copied into this activity's own intent and
                        // returned as its result before finishing.
                        Intent resultIntent = this.getIntent();
                        resultIntent.putExtra("data_target_dir", targetDir);
                        this.setResult(RESULT_OK, resultIntent);
                        this.finish();
                    default:
                }
            default:
        }
    }

	@Override
	public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        if(!this.isCancelRequested() && (this.infoDialog == null || !this.infoDialog.isShowing())) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.searchlist);
            Intent intent = this.getIntent();
            // Without the extra, the search starts at the external storage root.
            if(intent != null && intent.hasExtra("data_search_dir")) {
                this.searchDir = intent.getExtras().getString("data_search_dir");
            } else {
                this.searchDir = Environment.getExternalStorageDirectory().toString();
            }



            // A missing directory closes the activity before any view is looked up.
            if(!(new File(this.searchDir)).exists()) {
                this.finish();
            } else {
                this.initialSearch = false;
                this.highlightColor = this.getResources().getColor(R.color.orange);
                this.pathScroll = (HorizontalScrollView)this.findViewById(R.id.h_scrollview_path);
                this.pathScroll.setVerticalScrollBarEnabled(false);
                this.pathScroll.setHorizontalScrollBarEnabled(false);
                this.pathText = (TextView)this.findViewById(R.id.title_path_text);
                this.updatePathDisplay();
                this.emptyView = (TextView)this.findViewById(R.id.search_empty);
                this.emptyView.setVisibility(View.GONE);
                this.listView = (ZiplorerListView)this.findViewById(R.id.listview_search_list);
                this.listView.setOnItemClickListener(new SearchFileItemClickListener(this));
                this.searchButton = (Button)this.findViewById(R.id.search_button);
                this.searchButton.setOnClickListener(new SearchButtonClickListener(this));
                // The search button starts disabled; the text watcher added to the input handles
                // later edits.
                this.searchButton.setEnabled(false);
                this.searchInput = (EditText)this.findViewById(R.id.search_input_edittext);
                this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
            }
        } else {
            this.showExpiredDialog();
        }
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch(id) {
            case 701:
                // 701 lists the search_menu actions with SearchFileDialogListener; 710 reports
                // that no activity could open a file.
                return (new AlertDialog.Builder(this)).setItems(R.array.search_menu, new SearchFileDialogListener(this)).create();
            case 710:
                return (new AlertDialog.Builder(this)).setTitle(R.string.dlg_info_no_intent_title).setMessage(R.string.dlg_info_no_intent_message).setPositiveButton("Ok", new SearchFileDialogCancelListener(this)).create();
            default:
                return super.onCreateDialog(id);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		SubMenu helpMenu = menu.addSubMenu(90, 90, 0, R.string.option_menu_help);
		helpMenu.setIcon(R.drawable.menu_icon_help);
		return result;
	}

	@Override
	public void onDestroy() {
		// A showing progress dialog is dismissed before the activity is destroyed, so its window
		// is not left attached.
		if(this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
        }

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
            case 90:
                // Help shows dialog 2, then falls through to super like every other item.
                this.showDialog(2);
            default:
                return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
    }
}
