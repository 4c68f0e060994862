/*
 * Lists installed or backed-up applications with storage usage bars for internal, external and
 * additional volumes, and routes per-app actions such as backup, uninstall, launch, opening in the
 * package manager and backup deletion. onCreate wires the views and listeners. onResume updates
 * the memory panel and calls refresh unless a settings round trip left the sort settings
 * unchanged. refresh starts an ApplicationLoadTask behind a progress dialog, and showAppList later
 * binds installedApps to an adapter and dismisses that dialog. The static helpers take the
 * activity as a parameter so listener classes can reach its fields and private methods, including
 * nulling loadTask, progressDialog and appAdapter.
 */
package com.nortatec.ziplorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortatec.ziplorer.base.ZiplorerListActivity;
import com.nortatec.ziplorer.data.AppEntry;
import com.nortatec.ziplorer.data.StorageVolume;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;
import com.nortatec.ziplorer.util.ApkFilenameFilter;
import com.nortatec.ziplorer.util.StorageVolumeFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApplicationManagerActivity extends ZiplorerListActivity {
   List installedApplications = null;
   ApplicationListAdapter appAdapter = null;
   ZiplorerListView listView = null;
   /**
    * Entries bound to the list by showAppList; refresh clears it before a new load task is
    * created.
    */
   ArrayList installedApps = new ArrayList();
   /**
    * Refilled by loadBackupList from the APK files under backupPath.
    */
   ArrayList<AppEntry> backupApps = new ArrayList<AppEntry>();
   /**
    * Read by openInPackageManager, which passes its path on, so it must be set before that
    * helper runs.
    */
   AppEntry selectedApp = null;

   private LinearLayout memoryLayout = null;
   private ProgressBar internalProgress = null;
   private TextView internalText = null;
   private ProgressBar externalProgress = null;
   private TextView externalText = null;
   private LinearLayout additionalLayout = null;
   private ProgressBar additionalProgress = null;
   private TextView additionalText = null;
   LinearLayout reloadLayout = null;
   private Button reloadButton = null;
   private LinearLayout memoryArrowLayout = null;
   private ImageView memoryArrow = null;
   TextView sdcardInfo = null;

   /**
    * Taken from the "key_apptype" extra, defaulting to 0; it picks the empty-list message in
    * showAppList and the third tab entry in onPrepareOptionsMenu.
    */
   int appType = 0;
   ApplicationLoadTask loadTask = null;

   TaskProgressDialog progressDialog = null;
   Handler handler = new Handler();

   /**
    * Built in onCreate as the external storage root plus the cache root plus "/backups"; backupApp
    * writes its names against it and loadBackupList scans it.
    */
   String backupPath;
   /**
    * Starts true so the first onResume loads the list. onActivityResult sets it false when the
    * sort settings are unchanged, which skips exactly one refresh before onResume sets it back to
    * true.
    */
   private boolean reloadNeeded = true;
   /**
    * Snapshot of the sort key and order; -1 means none has been taken yet.
    */
   private int savedSortKey = -1;
   private int savedSortOrder = -1;

   static void requestBackup(ApplicationManagerActivity activity, int versionCode) {
      activity.startBackup(versionCode);
   }

   static void showShortToast(ApplicationManagerActivity activity, String message) {
      activity.showToast(message, Toast.LENGTH_SHORT);
   }

   /**
    * Returns {total, free} in bytes for the file system holding path. Counts are widened to long
    * before multiplying: 1,000,000 blocks of 4096 bytes give 4,096,000,000, which would overflow
    * an int.
    */
   private static long[] getStorageStats(String path) {
      StatFs fs = new StatFs(path);
      long blocks = (long)fs.getBlockSize();
      long total = (long)fs.getBlockCount() * blocks;
      long free = (long)fs.getAvailableBlocks() * blocks;
      return new long[]{total, free};
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Views are looked up only when no cancel is requested and no info dialog is showing;
      // otherwise only the expired dialog appears.
      if(!this.isCancelRequested() && (this.infoDialog == null || !this.infoDialog.isShowing())) {
         // The feature must be requested before setContentView or Android throws.
         this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.setContentView(R.layout.applicationlist);
         Intent intent = this.getIntent();
         if(intent.hasExtra("key_apptype")) {
            this.appType = intent.getExtras().getInt("key_apptype");
         } else {
            this.appType = 0;
         }

         this.backupPath = Environment.getExternalStorageDirectory().toString() + this.state.getCacheRoot() + "/backups";
         this.memoryLayout = (LinearLayout)this.findViewById(R.id.layout_memory_state);
         this.additionalLayout = (LinearLayout)this.findViewById(R.id.layout_additional_memory);
         this.internalProgress = (ProgressBar)this.findViewById(R.id.progressbar_internal_memory);
         // Each bar is scaled 0 to 100 to match the clamped percentages from updateMemoryInfo.
         this.internalProgress.setProgress(0);
         this.internalProgress.setMax(100);
         this.internalText = (TextView)this.findViewById(R.id.textview_internal_memory);
         this.externalProgress = (ProgressBar)this.findViewById(R.id.progressbar_external_memory);
         this.externalProgress.setProgress(0);
         this.externalProgress.setMax(100);
         this.externalText = (TextView)this.findViewById(R.id.textview_external_memory);
         // Hidden until updateMemoryInfo gets nonnegative totals for the additional volumes.
         this.additionalLayout.setVisibility(View.GONE);
         this.additionalProgress = (ProgressBar)this.findViewById(R.id.progressbar_additional_memory);
         this.additionalProgress.setProgress(0);
         this.additionalProgress.setMax(100);
         this.additionalText = (TextView)this.findViewById(R.id.textview_additional_memory);
         this.memoryArrow = (ImageView)this.findViewById(R.id.title_memory_arrow);
         this.memoryArrowLayout = (LinearLayout)this.findViewById(R.id.layout_memory_arrow);
         this.memoryArrowLayout.setOnClickListener(new ApplicationManagerToggleListener(this));
         this.reloadLayout = (LinearLayout)this.findViewById(R.id.layout_reload);
         this.reloadLayout.setVisibility(View.GONE);
         this.reloadButton = (Button)this.findViewById(R.id.button_reload);
         this.reloadButton.setOnClickListener(new ResetClickListener(this));
         this.sdcardInfo = (TextView)this.findViewById(R.id.application_sdcard_info);
         this.listView = (ZiplorerListView)this.findViewById(R.id.listview_application_list);
         this.listView.setOnItemClickListener(new AppItemClickListener(this));
      } else {
         this.showExpiredDialog();
      }
   }

   private void startBackup(int versionCode) {
      (new AppOperationDialog(this, this, this.getString(R.string.dlg_progress_backup_title), this.getString(R.string.dlg_progress_backup_caching), this.getString(R.string.dlg_progress_backup_ready), versionCode)).showProgress();
   }

   /**
    * A denied entry only gets a toast. Otherwise a versioned backup name is derived, and either an
    * overwrite prompt or an immediate backup follows.
    */
   static void backupApp(ApplicationManagerActivity activity, AppEntry entry) {
      if(entry.privateApp) {
         activity.showToast(activity.getString(R.string.toast_message_access_deny), Toast.LENGTH_SHORT);
      } else {
         int versionCode = entry.versionCode;
         String name = new File(entry.appInfo.sourceDir).getName();
         // If the installed file name does not start with the package name, "<package>.apk" is
         // used instead. For example, /data/app/com.example-1.apk keeps its name.
         String apkName = !name.startsWith(entry.appInfo.packageName) ? entry.appInfo.packageName + ".apk" : name;
         String fileName = new File(activity.backupPath, apkName).getName();
         // Drops the last four characters, taken to be ".apk". With versionCode 7,
         // com.example-1.apk becomes com.example-1-[7].apk.
         String baseName = fileName.substring(0, fileName.length() - 4);
         // Backups are named <name>-[<versionCode>].apk
         String versionedName = baseName + "-[" + versionCode + "]";
         String backupName = versionedName + ".apk";
         File backupFile = new File(activity.backupPath, backupName);
         if(backupFile.exists()) {
            AppEntry existing;
            // If the existing backup cannot be parsed, the overwrite prompt is shown at once.
            try {
               existing = new AppEntry(activity, backupFile, false);
            } catch (Exception e) {
               activity.showDialog(514);
               return;
            }

            if(existing.versionCode == versionCode) {
               // Dialog 514 is the overwrite confirmation built in onCreateDialog.
               activity.showDialog(514);
            } else {
               activity.showDialog(514);
            }
         } else {
            activity.startBackup(versionCode);
         }
      }
   }

   /**
    * ACTION_DELETE with a "package:" URI asks the system to uninstall that package; the result is
    * not awaited here.
    */
   static void uninstallPackage(ApplicationManagerActivity activity, String packageName) {
      Uri uri = Uri.fromParts("package", packageName, null);
      activity.startActivity(new Intent("android.intent.action.DELETE", uri));
   }

   /**
    * With a null list nothing happens, and with a missing or unreadable directory the list stays
    * empty after the clear. Files that AppEntry cannot parse are skipped.
    */
   static void loadBackupList(ApplicationManagerActivity activity) {
      if(activity.backupApps != null) {
         activity.backupApps.clear();
         File backupDir = new File(activity.backupPath);
         if(backupDir.exists()) {
            backupDir.toString();
            File[] files = backupDir.listFiles(new ApkFilenameFilter());
            for(int i = 0; files != null && i < files.length; ++i) {
               AppEntry entry;
               try {
                  entry = new AppEntry(activity, files[i], false);
               } catch (Exception e) {
                  continue;
               }

               activity.backupApps.add(entry);
            }
         }
      }
   }

   static void launchPackage(ApplicationManagerActivity activity, String packageName) {
      Intent intent = activity.launchIntentFor(packageName);
      if(intent != null) {
         // CLEAR_TOP together with SINGLE_TOP brings a running instance of the target activity to
         // the front instead of stacking a new copy.
         intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
         activity.startActivity(intent);
      }
   }

   static void clearAdapter(ApplicationManagerActivity activity) {
      activity.appAdapter = null;
   }

   /**
    * Syncs the panel with the stored hidden flag: GONE with a down arrow, or VISIBLE with an up
    * arrow and fresh numbers.
    */
   final void updateMemoryVisibility() {
      if(this.state.isAmMemoryInfoHidden()) {
         this.memoryLayout.setVisibility(View.GONE);
         this.memoryArrow.setImageResource(R.drawable.arrow_down);
      } else {
         this.memoryLayout.setVisibility(View.VISIBLE);
         this.memoryArrow.setImageResource(R.drawable.arrow_up);
         this.updateMemoryInfo();
      }

   }

   /**
    * Each section starts from the sentinel {-1, -1}, which is shown as "unknown". The text reads
    * used / total, where used = total - free.
    */
   final void updateMemoryInfo() {
      if(!this.state.isAmMemoryInfoHidden()) {
         long[] stats = new long[]{-1L, -1L};
         File path = Environment.getDataDirectory();
         if(path != null) {
            stats = getStorageStats(path.getPath());
         }

         long inTotal = stats[0];
         long inFree = stats[1];
         String totalStr_int;
         String usedStr_int;
         if(inTotal >= 0L && inFree >= 0L) {
            long usedInt = inTotal - inFree;
            totalStr_int = Formatter.formatFileSize(this, inTotal);
            usedStr_int = Formatter.formatFileSize(this, usedInt);
            // Multiplying before dividing keeps precision. For a 8 GB total with 2 GB free, used
            // is 6 GB and 6*100/8 = 75; the result is then clamped to 0..100.
            int percent = (int)(usedInt * 100L / inTotal);
            if(percent < 0) {
               percent = 0;
            } else if(percent > 100) {
               percent = 100;
            }

            this.internalProgress.setProgress(percent);
         } else {
            totalStr_int = this.getString(R.string.unknown);
            usedStr_int = this.getString(R.string.unknown);
            this.internalProgress.setProgress(0);
         }

         this.internalText.setText(usedStr_int + " / " + totalStr_int);
         stats = new long[]{-1L, -1L};
         // External storage is queried only in the "mounted" state; otherwise its stats stay at
         // the unknown sentinel.
         if(isExternalMounted()) {
            File publicPath;
            if(isExternalMounted()) {
               publicPath = Environment.getExternalStorageDirectory();
            } else {
               publicPath = null;
            }

            if(publicPath != null) {
               stats = getStorageStats(publicPath.getPath());
            }
         }

         inTotal = stats[0];
         inFree = stats[1];
         String totalStr_ext;
         String usedStr_ext;
         if(inTotal >= 0L && inFree >= 0L) {
            long usedExt = inTotal - inFree;
            totalStr_ext = Formatter.formatFileSize(this, inTotal);
            usedStr_ext = Formatter.formatFileSize(this, usedExt);
            int percent = (int)(usedExt * 100L / inTotal);
            if(percent < 0) {
               percent = 0;
            } else if(percent > 100) {
               percent = 100;
            }

            this.externalProgress.setProgress(percent);
         } else {
            totalStr_ext = this.getString(R.string.unknown);
            usedStr_ext = this.getString(R.string.unknown);
            this.externalProgress.setProgress(0);
         }

         this.externalText.setText(usedStr_ext + " / " + totalStr_ext);
         // The additional row sums all volumes from StorageVolumeFinder and is shown only when
         // both sums are nonnegative.
         long[] additionalStats = getAdditionalStorageStats();
         inTotal = additionalStats[0];
         inFree = additionalStats[1];
         if(inTotal >= 0L && inFree >= 0L) {
            long usedExt = inTotal - inFree;
            String totalStr_new = Formatter.formatFileSize(this, inTotal);
            String usedStr_new = Formatter.formatFileSize(this, usedExt);
            int percent = (int)(usedExt * 100L / inTotal);
            if(percent < 0) {
               percent = 0;
            } else if(percent > 100) {
               percent = 100;
            }

            this.additionalProgress.setProgress(percent);
            this.additionalText.setText(usedStr_new + " / " + totalStr_new);
            this.additionalLayout.setVisibility(View.VISIBLE);
         } else {
            this.getString(R.string.unknown);
            this.getString(R.string.unknown);
            this.additionalProgress.setProgress(0);
            this.additionalLayout.setVisibility(View.GONE);
         }

      }
   }

   /**
    * "mounted" is the value of Environment.MEDIA_MOUNTED.
    */
   private static boolean isExternalMounted() {
      boolean externalMounted = false;
      String storageState = Environment.getExternalStorageState();
      if(storageState.equals("mounted")) {
         externalMounted = true;
      }

      return externalMounted;
   }

   /**
    * Both sums start at -1, so with no volumes listed the result stays {-1, -1} and
    * updateMemoryInfo hides the additional row. Each volume's path is used as the StatFs path.
    */
   private static long[] getAdditionalStorageStats() {
      long inTotal = -1L;
      long inFree = -1L;
      ArrayList vol_list = new ArrayList();
      vol_list.clear();
      StorageVolumeFinder volume = new StorageVolumeFinder();
      vol_list = volume.listVolumes();
      long[] stats_new = new long[2];

      for(int i = 0; i < vol_list.size(); ++i) {
         stats_new[0] = 0L;
         stats_new[1] = 0L;
         StorageVolume vol = (StorageVolume)vol_list.get(i);
         stats_new = getStorageStats(vol.getPath());
         inTotal += stats_new[0];
         inFree += stats_new[1];
      }

      return new long[]{inTotal, inFree};
   }

   /**
    * Lets listener classes drop the activity's dialog reference after dismissing it.
    */
   static void clearProgressDialog(ApplicationManagerActivity activity) {
      activity.progressDialog = null;
   }

   static void clearLoadTask(ApplicationManagerActivity activity) {
      activity.loadTask = null;
   }

   /**
    * The extra "data_intent_am" marks the request as coming from this screen.
    */
   static void openInPackageManager(ApplicationManagerActivity activity) {
      Intent intent = new Intent(activity, PackageManagerActivity.class);
      intent.putExtra("data_apk_filename", activity.selectedApp.path);
      intent.putExtra("data_intent_am", true);
      activity.startActivity(intent);
   }

   static void deleteBackup(ApplicationManagerActivity activity) {
      (new BackupDeleteDialog(activity, activity, activity.getString(R.string.dlg_progress_delete_title), activity.getString(R.string.dlg_progress_delete_caching), activity.getString(R.string.dlg_progress_delete_ready))).showProgress();
   }

   /**
    * 501 and 503 are the item menus for installed apps with and without a launch entry, and 510 is
    * the menu for a backed-up app. 513 confirms deletion and 514 confirms overwriting a backup;
    * other ids go to the base class.
    */
   public Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch(id) {
      case 501:
         dialog = (new AlertDialog.Builder(this)).setItems(R.array.dialog_installed_app_menu_launch, new AppActionClickListener(this)).create();
         break;
      case 503:
         dialog = (new AlertDialog.Builder(this)).setItems(R.array.dialog_installed_app_menu_no_launch, new AppSecondaryActionListener(this)).create();
         break;
      case 510:
         dialog = (new AlertDialog.Builder(this)).setItems(R.array.dialog_backedup_app_menu, new AppTertiaryActionListener(this)).create();
         break;
      case 513:
         dialog = (new AlertDialog.Builder(this)).setTitle(R.string.dlg_delete_title).setMessage(R.string.dlg_delete_message).setIcon(R.drawable.alert_dialog_icon).setPositiveButton(R.string.dlg_delete_ok, new DeleteBackupClickListener(this)).setNegativeButton(R.string.dlg_rename_cancel, new DeleteBackupCancelListener(this)).create();
         break;
      case 514:
         dialog = (new AlertDialog.Builder(this)).setTitle(R.string.dlg_overwrite_apk_title).setMessage(R.string.dlg_overwrite_apk_message).setIcon(R.drawable.alert_dialog_icon).setPositiveButton(R.string.dlg_overwrite_apk_ok, new OverwriteBackupClickListener(this)).setNegativeButton(R.string.dlg_overwrite_apk_cancel, new ApplicationManagerNoOpListener(this)).create();
         break;
      default:
         dialog = super.onCreateDialog(id);
      }

      return dialog;
   }

   /**
    * The sort snapshot is taken on the first resume only; after that, onOptionsItemSelected
    * retakes it before settings open.
    */
   public void onResume() {
      super.onResume();
      this.updateMemoryVisibility();
      if(this.savedSortKey < 0) {
         this.savedSortKey = this.state.getAppSortKey();
         this.savedSortOrder = this.state.getAppSortOrder();
      }

      if(this.reloadNeeded) {
         this.refresh();
      } else {
         this.reloadNeeded = true;
      }

   }

   /**
    * All three views are hidden first. With no SD card, any running load is stopped and a message
    * is shown, distinguishing the "shared" (USB mass storage) state from absence. Otherwise a new
    * load task is created only if none is running.
    */
   public final void refresh() {
      this.sdcardInfo.setVisibility(View.GONE);
      this.listView.setVisibility(View.GONE);
      this.reloadLayout.setVisibility(View.GONE);
      if(!this.isSdCardMounted()) {
         if(this.loadTask != null) {
            this.loadTask.running = false;
            this.loadTask.cancel(true);
            this.loadTask = null;
         }

         String storageState = Environment.getExternalStorageState();
         this.sdcardInfo.setVisibility(View.VISIBLE);
         this.listView.setVisibility(View.GONE);
         if(storageState.equals("shared")) {
            this.sdcardInfo.setText(R.string.shared_sdcard);
         } else {
            this.sdcardInfo.setText(R.string.no_sdcard_insert);
         }
      } else if(this.loadTask == null || !this.loadTask.running) {
         this.loadTask = null;
         this.loadTask = new ApplicationLoadTask(this, (byte)0);
         if(!this.loadTask.running) {
            this.appAdapter = null;
            this.listView.setAdapter(null);
            this.installedApps.clear();
            this.sdcardInfo.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
            this.reloadLayout.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            // Any earlier progress dialog is dismissed before it is replaced, so only one stays on
            // screen.
            if(this.progressDialog != null) {
               if(this.progressDialog.isShowing()) {
                  this.progressDialog.dismiss();
               }

               this.progressDialog = null;
            }

            this.progressDialog = new ApplicationProgressDialog(this, this, this.getString(R.string.list_loading), new AppManagerCancelListener(this));
         }
      }

   }

   /**
    * Synchronized so concurrent calls cannot bind adapters over each other. A null or empty list
    * shows the empty message for the current appType. The progress dialog is dismissed in either
    * case and the memory numbers are refreshed.
    */
   public final synchronized void showAppList() {
      this.appAdapter = null;
      this.listView.setAdapter(null);
      if(this.installedApps != null && this.installedApps.size() > 0) {
         this.appAdapter = new ApplicationListAdapter(this, this, this.installedApps);
         this.listView.setAdapter(this.appAdapter);
         this.listView.setVisibility(View.VISIBLE);
         if(this.appAdapter == null) {
            this.listView.setVisibility(View.GONE);
            this.sdcardInfo.setVisibility(View.VISIBLE);
         }
      } else {
         if(this.appType == 0) {
            this.sdcardInfo.setText(R.string.application_installed_empty);
         } else {
            this.sdcardInfo.setText(R.string.application_backedup_empty);
         }

         this.listView.setVisibility(View.GONE);
         this.sdcardInfo.setVisibility(View.VISIBLE);
      }

      if(this.progressDialog != null && this.progressDialog.isShowing()) {
         this.progressDialog.dismiss();
         this.progressDialog = null;
      }

      this.updateMemoryInfo();
   }

   public boolean onPrepareOptionsMenu(Menu menu) {
      boolean result = super.onPrepareOptionsMenu(menu);
      // Item 50 is the manager submenu added in onCreateOptionsMenu.
      MenuItem tabTitle = menu.findItem(50);
      if(this.state.isTabMenuHidden()) {
         tabTitle.setVisible(true);
         SubMenu tabMenu = tabTitle.getSubMenu();
         // The submenu is rebuilt on every prepare, and clearing it first stops entries from
         // piling up.
         tabMenu.clear();
         tabMenu.add(50, 51, 0, R.string.main_tab_title1);
         tabMenu.add(50, 52, 0, R.string.main_tab_title2);
         // The third entry depends on appType: a nonzero type adds item 53 (parent tab 2) and type
         // 0 adds item 54 (parent tab 3).
         if(this.appType != 0) {
            tabMenu.add(50, 53, 0, R.string.main_tab_title3);
         } else {
            tabMenu.add(50, 54, 0, R.string.main_tab_title4);
         }
      } else {
         tabTitle.setVisible(false);
      }

      return result;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case 30:
         // The sort settings are snapshotted before Settings opens so onActivityResult can tell
         // whether a reload is needed.
         this.savedSortKey = this.state.getAppSortKey();
         this.savedSortOrder = this.state.getAppSortOrder();
         Intent intent = new Intent(this, SettingsActivity.class);
         this.startActivityForResult(intent, 8123050);
         return true;
      case 51:
         // Tab switches break to the super call instead of returning true.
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
         this.showDialog(2);
      }

      return super.onOptionsItemSelected(item);
   }

   public boolean onCreateOptionsMenu(Menu menu) {
      boolean result = super.onCreateOptionsMenu(menu);
      (menu.addSubMenu(50, 50, 0, R.string.option_menu_manager)).setIcon(R.drawable.menu_icon_mng);
      (menu.addSubMenu(30, 30, 0, R.string.option_menu_settings)).setIcon(R.drawable.menu_icon_setting);
      (menu.addSubMenu(90, 90, 0, R.string.option_menu_help)).setIcon(R.drawable.menu_icon_help);
      return result;
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      switch(keyCode) {
      // If handleBack consumes the back key, true is returned; otherwise control falls through to
      // the default branch.
      case KeyEvent.KEYCODE_BACK:
         if(this.handleBack()) {
            return result;
         }
      default:
         result = super.onKeyDown(keyCode, event);
         return result;
      }
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 8123050) {
         // Reloading is skipped only when both the sort key and the sort order match the snapshot.
         if(this.savedSortKey == this.state.getAppSortKey() && this.savedSortOrder == this.state.getAppSortOrder()) {
            this.reloadNeeded = false;
         } else {
            this.reloadNeeded = true;
         }
      }

   }
}
