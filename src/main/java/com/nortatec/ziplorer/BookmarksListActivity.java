/*
 * Loads bookmarks from the bookmarks content provider into an in-memory list and shows them with a
 * count out of a fixed 30. When the activity is created, each existing bookmark path is checked
 * against the external storage root and the volume mount points, and entries that match none are
 * marked missing. onResume calls refreshList, which rebuilds the adapter from the list
 * or shows a no-card or empty message. deleteSelectedBookmark removes the selected entry from the
 * provider and the list, then runs the same refresh, so selectedBookmark must be non-null before
 * it is called. returnDirectory hands a chosen path back to the caller as the activity result.
 */
package com.nortatec.ziplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatec.ziplorer.base.ZiplorerListActivity;
import com.nortatec.ziplorer.util.StorageVolumeFinder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class contains code for viewing and managing bookmarks
 */

public class BookmarksListActivity extends ZiplorerListActivity
{

    /**
     * Shows "(n/30)" while storage is mounted and is hidden otherwise.
     */
    private TextView countView = null;
    private TextView emptyView = null;
    private TextView noSdcardView = null;

    private ZiplorerListView listView = null;

    private BookmarkAdapter adapter = null;

    /**
     * Bookmark List
     */
    ArrayList bookmarks = new ArrayList();

    /**
     * Selected Bookmark
     */
    BookmarkEntry selectedBookmark = null;

    /**
     * Exactly one of the no-card text, the list or the empty text ends up visible. The adapter is
     * rebuilt from the current bookmarks on every call, so the list always reflects edits made
     * since the last refresh.
     */
    final void refreshList()
    {
        if (!isSdCardMounted()) {

            String osState = Environment.getExternalStorageState();

            noSdcardView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            // MEDIA_SHARED is the state where the storage is exported over USB, so it gets its own
            // message; every other unmounted state gets the insert-card text.
            if (osState.equals(Environment.MEDIA_SHARED))
            {
                noSdcardView.setText(R.string.shared_sdcard);
            }
            else
            {
                noSdcardView.setText(R.string.no_sdcard_insert);
            }

            countView.setVisibility(View.GONE);
            // Returning here leaves the old adapter and listeners in place, but the list is
            // hidden.
            return;
        }

        // OK, refresh the list

        adapter = null;

        // Detaching first means a list emptied by a delete no longer shows the removed row.
        listView.setAdapter(null);

        noSdcardView.setVisibility(View.GONE);
        countView.setVisibility(View.VISIBLE);

        if (this.bookmarks != null && this.bookmarks.size() > 0)
        {
            adapter = new BookmarkAdapter(this, this, this.bookmarks);

            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            listView.setOnItemClickListener(new BookmarkClickListener(this));
            listView.setOnItemLongClickListener(new BookmarkLongClickListener(this));

            // The 30 is a literal cap shown beside the size: three bookmarks display "(3/30)".
            countView.setText(String.format("(%d/%d)", bookmarks.size(), 30));
        }

        // The adapter was cleared above, so it is null here only when the list is null or empty;
        // that selects the empty view and "(0/30)".
        if (adapter == null)
        {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            countView.setText(String.format("(%d/%d)", 0, 30));
        }
    }

    /**
     * Delete the selected bookmark from the provider and refresh the list
     */
    final void deleteSelectedBookmark()
    {
        // Matches the path case-insensitively, and single quotes are doubled so that a path ending
        // in "it's" becomes 'it''s' inside the SQL literal.
        String where = "PATH = '" + selectedBookmark.getPath().replace("'", "''") + "' COLLATE NOCASE";

        // Because of COLLATE NOCASE, this deletes every row whose path differs from the selected
        // one only in letter case.
        getContentResolver().delete(bookmarksUri, where, null);

        if (this.bookmarks != null && this.bookmarks.size() > 0)
        {
            // Removes the first element for which equals returns true against the selected entry.
            this.bookmarks.remove(selectedBookmark);
        }

        // Cleared before the refresh, so a second confirmation cannot act on the same entry.
        selectedBookmark = null;

        showToast(getString(R.string.toast_message_del_bookmark), Toast.LENGTH_SHORT);

        refreshList();
    }

    /**
     * Return a file to the parent activity
     *
     * @param absolutePath
     */
    public final void returnDirectory(String absolutePath)
    {
        // Reuses the launching intent, so its original extras go back with the result alongside
        // "data_target_dir"; finish closes the list right away.
        Intent intent = getIntent();
        intent.putExtra("data_target_dir", absolutePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.nortatec.ziplorer.base.ZiplorerListActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Returns before the layout is set and before any view is looked up.
        if (isCancelRequested() || (infoDialog != null && infoDialog.isShowing()))
        {
            showExpiredDialog();
            return;
        }        

        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.bookmarkslist);

        if (this.bookmarks != null)
        {
            // Supplies the extra volume roots that count as valid locations besides the primary
            // external storage directory.
            StorageVolumeFinder volumeFinder = new StorageVolumeFinder();

            volumeFinder.listVolumes();

            ArrayList mountPoints = volumeFinder.getMountPoints();

            // clear bookmarks

            this.bookmarks.clear();

            // A plain query, not managedQuery, because the cursor is closed below; columns are read
            // by position as id, title, path and updated time.
            Cursor textCursor = BookmarksListActivity.this
                .getContentResolver().query(bookmarksUri, null, null, null, null);

            textCursor.moveToFirst();
            // On an empty cursor, moveToFirst fails and isAfterLast is already true, so no entry
            // is added.
            while (textCursor.isAfterLast() == false)
            {
                int id = textCursor.getInt(0);
                String title = textCursor.getString(1);
                String path = textCursor.getString(2);
                long updated = textCursor.getLong(3);

                BookmarkEntry be = new BookmarkEntry(this, id, title, path, updated);

                // Added before the path check, so entries later marked missing still appear in the
                // list.
                this.bookmarks.add(be);

                // do path check

                boolean validPath = true;

                // Both sides are lowercased, so the prefix tests ignore case: "/MNT/SDCARD/x"
                // matches the root "/mnt/sdcard".
                String lowercasePath = path.toLowerCase();

                String lowercaseSdcardPath =
                    Environment.getExternalStorageDirectory().toString().toLowerCase();

                // is this file existing?
                if (be.isExisting())
                {
                    // Only existing entries are checked, and a path under the primary root is
                    // accepted without looking at the exclusions.
                    if (!lowercasePath.startsWith(lowercaseSdcardPath))
                    {
                        validPath = false;
                        // search exclusions
                        Iterator it = mountPoints.iterator();
                        while (it.hasNext())
                        {
                            // The root variable is reused for each mount point in turn.
                            lowercaseSdcardPath = ((String)it.next()).toLowerCase();
                            // This is a plain string prefix test, so "/mnt/sdcard2/a" also matches
                            // the prefix "/mnt/sdcard".
                            if (lowercasePath.startsWith(lowercaseSdcardPath))
                            {
                                validPath = true;
                                break;
                            }
                        }
                    }

                    if (!validPath)
                    {
                        be.markMissing();
                    }
                }

                textCursor.moveToNext();
            }

            // The cursor is closed explicitly once every row has been read.
            textCursor.close();

            // force clear selection

            selectedBookmark = null;
        }

        // Views are looked up after loading; refreshList needs them and runs from
        // onResume, after onCreate.
        this.countView = (TextView)this.findViewById(R.id.title_bookmarks_num);
        this.noSdcardView = (TextView)this.findViewById(R.id.textview_no_sdcard);
        this.emptyView = (TextView)this.findViewById(R.id.textview_empty);
        this.listView = (ZiplorerListView)findViewById(R.id.listview_bookmark_list);

        // force clear selection

        selectedBookmark = null;
    }

    /**
     * Ids 810 and 811 build the same delete confirmation, and 811 puts a path-not-found line in
     * front of it. Activity keeps created dialogs, so each id's message is built once. All other
     * ids go to the superclass.
     */
    @Override
    public Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        switch (id) {
            case 811:
            case 810:
                {
                    String deleteMessage = "";

                    if (id == 811)
                    {
                        deleteMessage += (getString(R.string.bookmark_path_not_found) + "\n");
                    }

                    deleteMessage += getString(R.string.bookmark_delete_message);

                    // The positive button is wired to DeleteBookmarkListener and the negative to
                    // ClearSelectionListener, each given this activity.
                    dialog = new AlertDialog.Builder(BookmarksListActivity.this).setTitle(
                        R.string.dlg_delete_title).setMessage(deleteMessage).setIcon(
                        R.drawable.alert_dialog_icon).setPositiveButton(R.string.dlg_delete_ok,
                        new DeleteBookmarkListener(this)).setNegativeButton(R.string.dlg_delete_cancel,
                        new ClearSelectionListener(this)).create();
                }
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;

        }

        return dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The help submenu uses group and id 90, which onOptionsItemSelected matches.
        boolean result = super.onCreateOptionsMenu(menu);

        // help

        SubMenu helpMenu = menu.addSubMenu(90, 90, 0, R.string.option_menu_help);
        helpMenu.setIcon(R.drawable.menu_icon_help);

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case 90:
                {
                    // Id 2 is not handled in this class's onCreateDialog, so its default branch
                    // passes it to the superclass.
                    showDialog(2);
                }
                break;
            default:
                break;
        }

        // Always defers to the superclass and returns its result, even after handling id 90.
        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshes on every resume, so storage changes and edits made while paused are shown.
        refreshList();
    }

}
