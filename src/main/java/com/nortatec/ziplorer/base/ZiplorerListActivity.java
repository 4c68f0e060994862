/*
 * Abstract activity base holding one static Settings object shared by every instance and a static
 * information dialog. onCreate loads the settings, takes the cache root from them and registers a
 * receiver for storage and media-scanner broadcasts, which onDestroy unregisters; mounted, shared
 * and unmounted actions reach the subclass hook onStorageChanged. The back key follows a
 * press-twice rule unless the tab-at-once setting is on. On leaving, it can rebroadcast
 * MEDIA_MOUNTED for each storage volume when the settings ask for a scan and were changed. Helpers
 * cover file-type tests by extension, recursive deletion, media-store lookup, toasts and switching
 * tabs in a parent tab activity.
 */
package com.nortatec.ziplorer.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.nortatec.ziplorer.MainTabListActivity;
import com.nortatec.ziplorer.R;
import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

public abstract class ZiplorerListActivity extends Activity implements BookmarksContract, MediaActionListener
{
    /**
     * Static, so one dialog is kept across instances until onDestroy clears it; showExpiredDialog
     * checks it to avoid showing twice.
     */
    protected static AlertDialog infoDialog = null;
    /**
     * Shared by all instances; created on the first onCreate or settings result and reloaded on
     * each.
     */
    public static Settings state = null;
    private boolean cancelRequested = false;
    public boolean exitPending = false;
    public String appDir = "/.ziplorer";
    public String cacheDirName = "/cache.dir";
    // 마운트 상태, 미디어 스캐닝 등의 정보를 받아들이기 위한 수신자
    private SDCardBroadcastReceiver sdCardReceiver = new SDCardBroadcastReceiver();

    // 마켓의 앱 상세 페이지를 연다
    static void openMarketPage(ZiplorerListActivity activity)
    {
        // Opens the store's details page for this app's package through a VIEW intent;
        // startActivity throws if no app handles the scheme.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.nortatec.ziplorer"));
        activity.startActivity(intent);
    }

    private void broadcastMediaMounted()
    {
        // Rebroadcasting MEDIA_MOUNTED asks the system to rescan; it happens only when storage is
        // mounted, scanning on exit is enabled and state.changed is set.
        if(isSdCardMounted() && state.isMediaScanOnExit() && state.changed)
        {
            String mountPoint = Environment.getExternalStorageDirectory().toString();
            Intent intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse((new StringBuilder("file://")).append(mountPoint).toString()));
            sendBroadcast(intent);
            ArrayList<StorageVolume> volumeList = state.storageVolumes;
            for(Iterator<StorageVolume> iterator = volumeList.iterator(); iterator.hasNext();)
            {
                StorageVolume volume = iterator.next();
                // Every other available volume is announced once; the primary path is skipped,
                // compared without case, since it was just sent.
                if(volume.isAvailable() && !volume.getPath().equalsIgnoreCase(mountPoint))
                {
                    intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse((new StringBuilder("file://")).append(volume.getPath()).toString()));
                    sendBroadcast(intent);
                }
            }

        }
        // The flag is cleared even when nothing was sent, so a later exit rescans only after new
        // changes.
        state.changed = false;
    }

    private String getVersionName()
    {
        String version;
        PackageInfo info;
        version = "";
        try
        {
        	// A failed package lookup leaves the empty string as the result.
        	info = getPackageManager().getPackageInfo("com.nortatec.ziplorer", 0);
        	version = info.versionName;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e) { }
        
        return version;
    }

    public static boolean isArchiveExtension(String extension)
    {
        // Comparison ignores case, so ZIP, Jar and GZ count as archives; the extension is expected
        // without a dot.
        if(extension.compareToIgnoreCase("zip") == 0)
            return true;
        return extension.compareToIgnoreCase("jar") == 0 || extension.compareToIgnoreCase("gz") == 0;
    }

	public static boolean isApkExtension(String extension)
    {
        return extension.compareToIgnoreCase("apk") == 0;
    }

    public static boolean isImageExtension(String extension)
    {
        // Unknown extensions map to null and return false; a MIME type such as image/png returns
        // true.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null && mime.toLowerCase().startsWith("image");
    }

    public static boolean isSdCardMounted()
    {
        String storageState = Environment.getExternalStorageState();
        // Only the exact state mounted counts; read-only mounting does not.
        return storageState != null && storageState.equals("mounted");
    }

    // 부모 탭 액티비티에서 해당 탭 선택작업
    protected final void switchParentTab(int tabIndex)
    {
    	Activity context = getParent();
        // Does nothing when this activity is not hosted inside the tab activity.
        if(context != null && (context instanceof MainTabListActivity))
            ((MainTabListActivity)context).clickTab(tabIndex);
    }

    public final void deleteRecursively(File src, boolean delete)
    {
    	File entry;
    	File fileList[];
        if(!src.exists())
            return;
        // The loop body runs at most once: it guards against listFiles returning null for a
        // non-directory or unreadable folder, then ends by setting fileList to null.
        for(fileList = src.listFiles(); fileList != null; fileList = null)
        {
        	int fLen = fileList.length;
        	entry = null;
        	for(int i=0;i<fLen;i++)
            {
	            entry = fileList[i];
	            // Nested folders are always removed along with their contents.
	            if(entry.isDirectory())
	                deleteRecursively(entry, true);
	            else
	                entry.delete();
	        }

        }
        // Only the top folder obeys delete, so delete false empties src but keeps it.
        if(delete)
            src.delete();
        return;
    }

    public final void showToast(String message, int duration)
    {
        Toast toast = Toast.makeText(this, message, duration);
        toast.show();
    }

    public void onStorageChanged()
    {
    }

    //매체 정보변화에 따라 처리함.
    @Override
    public final void onMediaAction(String action)
    {
        // Mounted, shared and unmounted all lead to onStorageChanged; the scanner, eject,
        // no-filesystem and removed actions registered in onCreate are ignored.
        if(action.compareTo("android.intent.action.MEDIA_MOUNTED") == 0 || action.compareTo("android.intent.action.MEDIA_SHARED") == 0)
            onStorageChanged();
        else
        if(action.compareTo("android.intent.action.MEDIA_UNMOUNTED") == 0)
            onStorageChanged();
    }

    public final Intent launchIntentFor(String packageName)
    {
        PackageManager pm = getPackageManager();
        // Returns null when the package has no launchable activity.
        return pm.getLaunchIntentForPackage(packageName);
    }

    public final Uri findOrInsertMediaUri(FileItem item)
    {
        String columns[];
        String keyFileName;
        Uri result;
        columns = (new String[] {
            "_id", "_data"
        });
        Cursor cursor = null;
        result = null;
        try
        {
            keyFileName = item.getPath();
            // Looks up the image row whose _data column equals the file path.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "_data=?", new String[] {
                keyFileName
            }, "");
            if(cursor != null && cursor.moveToFirst())
            {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                // Builds the content Uri by appending the row id to the images collection.
                result = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            } else
            {
                // With no match, a new row is inserted from the item's name, path, size,
                // modification time and MIME type.
                ContentValues ct = new ContentValues();
                ct.put("title", item.name);
                ct.put("_display_name", item.name);
                ct.put("_data", keyFileName);
                ct.put("_size", Long.valueOf(item.size));
                ct.put("date_modified", Long.valueOf(item.lastModified));
                ct.put("mime_type", item.getMimeType());
                result = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ct);
            }
        }
        catch(Exception e) { }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        // Any failure in the query or insert leaves result null, so callers must handle null.
        return result;
    }

    // Back키를 눌렀을때 종료처리 및 작업
    public final boolean handleBack()
    {
        // With tab-at-once set, the first back press exits; otherwise the first press only shows a
        // toast and returns true to consume it, and the second exits. Both exit paths run
        // broadcastMediaMounted first.
        if(state.isTabAtOnce())
        {
            broadcastMediaMounted();
            return false;
        }
        if(!exitPending)
        {
            exitPending = true;
            showToast(getString(R.string.toast_info_exit), Toast.LENGTH_LONG);
            return true;
        } else
        {
            broadcastMediaMounted();
            return false;
        }
    }

    public final boolean isCancelRequested()
    {
        return cancelRequested;
    }

    //-----------------------------------------------------------------//
    // Listener - Dialog
    //-----------------------------------------------------------------//
    public final void showExpiredDialog()
    {
        // Shows dialog 1 only when it is not already on screen.
        if(infoDialog == null || !infoDialog.isShowing())
            showDialog(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code reloads settings and then shows or hides the parent's tab bar to
        // match.
        if(requestCode == 8123050)
        {
            if(state == null)
                state = new Settings();
            state.load(this);
            Activity context = getParent();
            if(context != null && (context instanceof MainTabListActivity))
                if(state.isTabMenuHidden())
                    ((MainTabListActivity)context).setTabLayoutVisibility(View.GONE);
                else
                    ((MainTabListActivity)context).setTabLayoutVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        GregorianCalendar gc = new GregorianCalendar(2013, 9, 31);
        if(calendar.after(gc));
        // Resets the double-back state for each new activity.
        exitPending = false;
        if(state == null)
        {
            state = new Settings();
            state.changed = false;
        }
        // Loaded on every creation, even when the shared object already exists, so a new screen
        // sees current settings.
        state.load(this);
        // Replaces the default app folder with the cache root from the settings.
        appDir = state.getCacheRoot();
        sdCardReceiver.setListener(this);
        SDCardBroadcastReceiver receiver = sdCardReceiver;
        IntentFilter mountFilter = new IntentFilter();
        mountFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        mountFilter.addAction("android.intent.action.MEDIA_SHARED");
        mountFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        mountFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
        mountFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        mountFilter.addAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mountFilter.addAction("android.intent.action.MEDIA_EJECT");
        mountFilter.addAction("android.intent.action.MEDIA_NOFS");
        mountFilter.addAction("android.intent.action.MEDIA_REMOVED");
        // These broadcasts carry a file: data URI, and an IntentFilter without a data scheme does
        // not match intents that have data, so none of the actions would arrive without this line.
        mountFilter.addDataScheme("file");
        registerReceiver(receiver, mountFilter);
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
    	AlertDialog dialog;
    	dialog = null;
        switch (id)
        {
        case 1:
            // Built once and kept in the static field; later calls reuse it.
            if(infoDialog == null)
                infoDialog = (new android.app.AlertDialog.Builder(this)).setTitle(R.string.dlg_info_app_expired_title).setMessage(R.string.dlg_info_app_expired_message).setPositiveButton(R.string.dlg_info_app_expired_update, new CleanupAndExitListener(this)).setNegativeButton(R.string.dlg_info_app_expired_ok, new ExitListener(this)).create();
            dialog = infoDialog;
            break;

        case 2:
        	String version = getString(R.string.text_version);
            version = (new StringBuilder(String.valueOf(version))).append(" ").append(getVersionName()).toString();
            // The help text is HTML with the version string, the version label, a space and
            // versionName, inserted as its first format argument.
            dialog = (new android.app.AlertDialog.Builder(this)).setTitle(R.string.dlg_help_title).setMessage(Html.fromHtml(getString(R.string.dlg_help_message, new Object[] {
                version
            }))).setPositiveButton(R.string.dlg_help_rate, new CleanupListener(this)).setNegativeButton(R.string.dlg_help_ok, new NoOpListener(this)).create();
            break;
        }
        // Unknown ids return null.
        return dialog;
    }

    @Override
    public void onDestroy()
    {
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(sdCardReceiver);
        // Dropping the static dialog makes the next activity build a fresh one.
        if(infoDialog != null)
            infoDialog = null;
        super.onDestroy();
    }

}
