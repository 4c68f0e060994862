/*
 * Copies the selected application's installed APK into the backup directory on a worker thread,
 * streaming 4096-byte chunks and reporting byte progress to a TaskProgressDialog. Each failure
 * records a numbered error message in the dialog and returns: #1 for the directory, #2 for an
 * unreadable source, #3 for the copy or close, and #4 for parsing the finished copy. onPostExecute
 * checks that error first. backupFile is set during the copy and read again in onPostExecute,
 * where the new copy is parsed into activity.backupApps. A partial copy is deleted whenever the
 * copy fails or is cancelled.
 */
package com.nortatec.ziplorer;

import android.os.AsyncTask;

import com.nortatec.ziplorer.data.AppEntry;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the selected application's APK into the backup directory as "<name>-[versionCode].apk",
 * reporting progress and failures through the TaskProgressDialog.
 */
final class BackupTask extends AsyncTask
{
    final ApplicationManagerActivity activity;
    private File backupFile = null;
    private TaskProgressDialog callback = null;
    /**
     * Only used to build the backup file name; it is not read from the APK.
     */
    private int versionCode = 0;

    public BackupTask(ApplicationManagerActivity applicationManagerActivity, TaskProgressDialog progressCallback, final int versionCode)
    {
        super();
        this.activity = applicationManagerActivity;
        this.callback = progressCallback;
        this.versionCode = versionCode;
    }

    private Long backupApp()
    {
        File bckDirectory = new File(activity.backupPath);
        
        // Fails only when the directory is missing and cannot be created; an existing directory is
        // used as is.
        if (!(bckDirectory.exists()) && !(bckDirectory.mkdirs())) {
            String errormes = activity.getString(R.string.toast_message_pkg_backup_error);
            errormes += " #1";
            callback.createError(errormes);
            return 0L;
        }
        
        String appPath = activity.selectedApp.appInfo.sourceDir;
        
        // With no source path nothing is copied or published, and the method returns as if it had
        // succeeded.
        if (appPath != null) {
            
            File appFile = new File(appPath);
            
            if (!appFile.canRead()) {
                String errormes = activity.getString(R.string.toast_message_pkg_backup_error);
                errormes += " #2";
                callback.createError(errormes); 
                return 0L;
            }
            
            String appName = appFile.getName();
            // Name example with versionCode 42: a source file named org.demo.app-1.apk starts with
            // the package name, so its last four characters are cut and the result is
            // org.demo.app-1-[42].apk; a source named base.apk does not, so the package name is
            // used, giving org.demo.app-[42].apk.
            if (!appName.startsWith(activity.selectedApp.appInfo.packageName))
                appName = activity.selectedApp.appInfo.packageName;
            else
                appName = appName.substring(0, appName.length() - 4);
            appName += "-[" + this.versionCode + "]";
            String dstName = appName + ".apk";
            
            String progressMessage = activity.getString(R.string.dlg_progress_backup_message1) + " " + activity.selectedApp.appInfo.packageName;
            
            // The length is cast to int for the progress bar, and progress is clamped to this
            // total below.
            int total = (int) appFile.length();
            int progress = 0;
            
            // Same six-value layout that onProgressUpdate parses; the last two, 0 and 1, show step
            // 0 of 1 while copying and become 1 of 1 at the end.
            String[] progressInfo = new String[] {
                    dstName, // message1
                    // progress
                    Integer.toString(progress),
                    // total
                    Integer.toString(total),
                    progressMessage,
                    "0",
                    "1"
            };
            int read;
            publishProgress(progressInfo);
            
            backupFile = new File(activity.backupPath, dstName);
            
            InputStream in = null;
            OutputStream out = null;
            
            boolean hasError = false;
            
            try {
                in = new BufferedInputStream(new FileInputStream(appFile));
                out = new BufferedOutputStream(new FileOutputStream(backupFile));
                
                byte[] buffer = new byte[4096];
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is checked once per chunk; setting hasError before returning
                    // lets the finally block delete the partial file.
                    if (callback.isCancelled()) {
                        hasError = true;
                        String errormes = activity.getString(R.string.toast_message_pkg_backup_cancelled);
                        callback.createError(errormes); 
                        return 0L;
                    }
                    out.write(buffer, 0, read);
                    progress += read;
                    if (progress > total)
                        progress = total;
                    progressInfo = new String[] {
                            dstName, // message1
                            // progress
                            Integer.toString(progress),
                            // total
                            Integer.toString(total),
                            progressMessage,
                            "0",
                            "1"
                    };
                    publishProgress(progressInfo);
                }
                
            } catch (Exception e) {
                hasError = true;
                String errormes = activity.getString(R.string.toast_message_pkg_backup_error);
                errormes += " #3";
                callback.createError(errormes); 
                return 0L;
            } finally {
                
                try {
                    if (in != null) {
                        // Both streams are closed before the delete, so the partial file is no
                        // longer held open.
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    
                    // an incomplete copy is not kept
                    if (hasError) {
                        if (backupFile.exists())
                            backupFile.delete();
                    }
                    
                } catch (IOException e) {
                    // A failed close, such as a full disk on the last flush, leaves the copy
                    // incomplete, so it is reported and not kept.
                    String errormes = activity.getString(R.string.toast_message_pkg_backup_error);
                    errormes += " #3";
                    callback.createError(errormes);
                    backupFile.delete();
                }
                
            }
            
            // Reached only when the try block finished without returning, since the cancel and
            // copy-error paths return from inside it.
            progressInfo = new String[] {
                    dstName, // message1
                    // progress
                    Integer.toString(progress),
                    // total
                    Integer.toString(total),
                    progressMessage,
                    "1",
                    "1"
            };
            publishProgress(progressInfo);
        }
        
        return 0L;
    }
    
    public final Object doInBackground(Object... aobj)
    {
        return backupApp();
    }
    public final void onCancelled()
    {
        super.onCancelled();
    }
    public final void onPostExecute(Object obj)
    {
        // Errors recorded by backupApp take precedence: the dialog is dismissed and the message is
        // shown as a toast.
        Exception error = callback.getError();
        if (error != null) {
            if (callback != null && callback.isShowing()) {
                callback.dismiss();
            }
            ApplicationManagerActivity.showShortToast(activity, error.getMessage());
            return;
        }
        
        callback.switchToDone(); 
        File bkFile = new File(activity.backupPath);
        // The parse runs only while the backup directory exists; otherwise the dialog is just
        // marked done.
        if (bkFile.exists()) {
            AppEntry backupedEntry = null;
            try {
                // The new copy is parsed and added to backupApps so the list colours update
                // without a reload.
                backupedEntry = new AppEntry(activity, backupFile, false);
                activity.backupApps.add(backupedEntry);
                if (activity.appAdapter != null) {
                    activity.appAdapter.notifyDataSetChanged();
                    activity.updateMemoryInfo();
                }
            } catch (Exception e) {
                String errormes = activity.getString(R.string.toast_message_pkg_backup_error);
                errormes += " #4";
                callback.createError(errormes);
                if (callback != null && callback.isShowing()) {
                    callback.dismiss();
                }
                ApplicationManagerActivity.showShortToast(activity, errormes);
                return;
            }
        }
    }
    public final void onPreExecute()
    {
        super.onPreExecute();
    }
    /**
     * Parses fields 1, 2, 4 and 5 as integers, so the array must keep the six-slot order built in
     * backupApp.
     */
    public final void onProgressUpdate(Object... aobj)
    {
        String completedInfo[] = (String[]) aobj;
        
        callback.applyProgress(completedInfo[0], Integer.parseInt(completedInfo[1]),
                Integer.parseInt(completedInfo[2]), completedInfo[3],
                Integer.parseInt(completedInfo[4]), Integer.parseInt(completedInfo[5]));
        
    }
}
