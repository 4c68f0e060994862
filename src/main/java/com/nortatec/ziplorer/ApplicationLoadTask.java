/*
 * Fills activity.installedApps on a worker thread and hands the outcome back through the
 * activity's handler: onPostExecute posts LoadResultRunnable, while onCancelled dismisses any
 * showing progress dialog and posts CancelledRunnable. Callers stop the scan by setting the public
 * cancelled flag, which loadApplications resets to false at its start and checks between entries.
 * The running flag is true from the start of the scan until either callback runs. Entries are
 * appended, so whatever installedApps already holds stays in the list.
 */
package com.nortatec.ziplorer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.nortatec.ziplorer.data.AppEntry;
import com.nortatec.ziplorer.util.ApkFilenameFilter;
import com.nortatec.ziplorer.util.AppEntryComparator;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;

/**
 * Loads either the installed user applications (mode 0) or the backed-up APK files in the backup
 * directory into activity.installedApps on a background thread, then sorts them with the current sort
 * settings.
 */
final class ApplicationLoadTask extends AsyncTask {
    final ApplicationManagerActivity activity;
    public boolean running = false;
    public boolean cancelled = false;

    private ApplicationLoadTask(ApplicationManagerActivity applicationManagerActivity) {
        super();
        activity = applicationManagerActivity;

    }

    ApplicationLoadTask(ApplicationManagerActivity applicationManagerActivity, byte byte0) {
        this(applicationManagerActivity);
    }

    /**
     * Always returns null; results go into activity.installedApps, and the cancelled flag is checked
     * between entries so a cancel stops the scan early.
     */
    private Long loadApplications() {
        this.cancelled = false;
        this.running = true;
        PackageManager packageManager = activity.getPackageManager();
        // The installed application list is fetched and stored on the activity in both modes, not
        // only in mode 0.
        activity.installedApplications = packageManager.getInstalledApplications(0);
        if (activity.appType == 0) {
            Iterator iterator = this.activity.installedApplications.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ApplicationInfo applicationinfo = (ApplicationInfo) iterator.next();
                // A cancel returns before the sort, leaving installedApps with whatever was added
                // so far.
                if (this.cancelled) {
                    return null;
                }
                // skip system applications
                if ((applicationinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                AppEntry appentry = new AppEntry(activity, applicationinfo);
                // Entries whose constructor marks them invalid are dropped.
                if (appentry.valid) {
                    activity.installedApps.add(appentry);
                }
            } while (true);
            
            // Called only after every user application has been collected, and skipped when the
            // scan was cancelled.
            ApplicationManagerActivity.loadBackupList(activity);
        } else {
            File root = new File(activity.backupPath);
            if (root.exists()) {
                // listFiles returns null if the path is not a readable directory, which lists no
                // files.
                File[] files = root.listFiles(new ApkFilenameFilter());
                int n = files == null ? 0 : files.length;
                for (int i=0;i<n;i++) {
                    File file = files[i];
                    if (cancelled)
                        return null;
                    AppEntry apk;
                    try {
                        // A file that cannot be read as an entry is skipped rather than ending the
                        // scan.
                        apk = new AppEntry(activity, file, true);
                    } catch (Exception e) {
                        continue;
                    }
                    activity.installedApps.add(apk);
                }
            }
        }
        // Sort key and order come from the shared state; an empty or cancelled list is left
        // unsorted.
        if (!this.cancelled && activity.installedApps.size() > 0)
            Collections.sort(activity.installedApps, new AppEntryComparator(ApplicationManagerActivity.state.getAppSortKey(), ApplicationManagerActivity.state.getAppSortOrder()));
        return null;
    }

    public final Object doInBackground(Object aobj[]) {
        return loadApplications();
    }

    public final void onCancelled() {
        super.onCancelled();
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
                ApplicationManagerActivity.clearProgressDialog(activity);
            }
        }
        activity.handler.post(new CancelledRunnable(this));
        this.running = false;
    }

    public final void onPostExecute(Object obj) {
        activity.handler.post(new LoadResultRunnable(this));
        this.running = false;
    }

    public final void onPreExecute() {
        super.onPreExecute();
    }

    public final void onProgressUpdate(Object aobj[]) {
    }
}
