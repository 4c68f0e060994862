/*
 * Deletes the selected backup file on a worker thread while a TaskProgressDialog shows progress
 * and collects any error. doInBackground records failures or cancellation in the dialog instead of
 * throwing, and onPostExecute reads that error back. With an error it dismisses the dialog and
 * shows a toast; without one it marks the dialog done and drops every installedApps entry whose
 * path matches a deleted file, ignoring case. filesToDelete is filled by doInBackground and read
 * again in onPostExecute, so it links the two phases.
 */
package com.nortatec.ziplorer;

import android.os.AsyncTask;

import com.nortatec.ziplorer.data.AppEntry;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Deletes the selected backup file and removes the matching entries from activity.installedApps.
 */
final class BackupDeleteTask extends AsyncTask
{
	final ApplicationManagerActivity activity;
	private ArrayList filesToDelete = new ArrayList();
	private TaskProgressDialog callback = null;

	public BackupDeleteTask(ApplicationManagerActivity applicationManagerActivity, TaskProgressDialog progressCallback)
	{
		super();
		this.activity = applicationManagerActivity;
		this.callback = progressCallback;
	}

	public final Object doInBackground(Object... aobj)
	{
		this.filesToDelete.clear();
		File backupFile = new File(activity.selectedApp.path);
		this.filesToDelete.add(backupFile);
		int total = this.filesToDelete.size();
		
		
		Collections.reverse(this.filesToDelete);
		
		int currCount = 0;
		
		for (Iterator iterator = this.filesToDelete.iterator(); iterator.hasNext();) {
			File file = (File) iterator.next();
			
			// Cancellation is checked before each deletion, so a file already deleted stays
			// deleted.
			if (callback.isCancelled()) {
				String errormes = activity.getString(R.string.toast_message_pkg_delete_cancelled);
				callback.createError(errormes); 
				return 0L;
			}
			
			String fileName = file.getName();
			
			String progressMessage = activity.getString(R.string.dlg_progress_delete_message1) + "  " +
				currCount + " " + activity.getString(R.string.dlg_progress_delete_message2) + " " + total;  
			
			// Six values in the order onProgressUpdate parses them: file name, bar progress, bar
			// total, message, files done, files total. Before the delete the bar reads 0 of 1 and
			// the message counts 0 of total; after a success both advance, for example to 1 of 1.
			String[] progressInfo = new String[] {
					fileName, // message1
					// progress
					Integer.toString(0),
					// total
					Integer.toString(1),
					progressMessage,
					Integer.toString(currCount),
					Integer.toString(total),
			};
			// The String[] itself becomes the varargs array, which is why onProgressUpdate can
			// cast it back to String[].
			publishProgress(progressInfo);
			
			if (file.delete()) {
				
				currCount++;
				
				progressMessage = activity.getString(R.string.dlg_progress_delete_message1) + "  " +
					currCount + " " + activity.getString(R.string.dlg_progress_delete_message2) + " " + total;
				
				progressInfo = new String[] {
						fileName, // message1
						// progress
						Integer.toString(1),
						// total
						Integer.toString(1),
						progressMessage,
						Integer.toString(currCount),
						Integer.toString(total),
				};
				
				publishProgress(progressInfo);
			} else {
				// A failed delete stops at once, and nothing is removed from the list because
				// onPostExecute sees the error first.
				String errormes = activity.getString(R.string.toast_message_pkg_delete_error);
				errormes += " #1";
												
				callback.createError(errormes); 
				return 0L;
			}
		}

		
		
		return 0L;
	}
	
	public final void onCancelled()
	{
		super.onCancelled();
	}
	
	public final void onPostExecute(Object obj)
	{
		
		Exception error = callback.getError();
		if (error != null) {
			if (callback != null && callback.isShowing()) {
                callback.dismiss();
            }
			ApplicationManagerActivity.showShortToast(activity, error.getMessage());
			return;
		}
		
		callback.switchToDone(); 
		
		ArrayList matchedEntries = new ArrayList();
		matchedEntries.clear();
		
		Iterator iterator = this.filesToDelete.iterator();
		
		do
		{
			if (!iterator.hasNext()) {
				break;
			}
			
			File file = (File)iterator.next();
			Iterator iterator1 = this.activity.installedApps.iterator();
			
			do
			{
				if (!iterator1.hasNext())
				{
					break;
				}
								
				AppEntry appentry = (AppEntry)iterator1.next();
				
				if (appentry.path.equalsIgnoreCase(file.getPath()))
					matchedEntries.add(appentry);
				
			} while (true);				
			
		} while (true);
		
		// Entries are removed in a second loop to avoid changing installedApps while iterating it.
		for (Iterator iterator1 = matchedEntries.iterator(); iterator1.hasNext();)
		{
			AppEntry appentry1 = (AppEntry)iterator1.next();
			activity.installedApps.remove(appentry1);
		}
		
		// Without an adapter the list data still changes; only the refresh is skipped.
		if (this.activity.appAdapter != null)
		{	
			this.activity.appAdapter.notifyDataSetChanged();
			this.activity.updateMemoryInfo();
		}
	}
	
	public final void onPreExecute()
	{
		super.onPreExecute();
	}
	
	public final void onProgressUpdate(Object... aobj)
	{
		String completedInfo[] = (String[]) aobj;
        
        callback.applyProgress(completedInfo[0], Integer.parseInt(completedInfo[1]),
                Integer.parseInt(completedInfo[2]), completedInfo[3],
                Integer.parseInt(completedInfo[4]), Integer.parseInt(completedInfo[5]));
		
	}	
}
