/*
 * Extracts entries from the open zip on a background thread and acts on the result on the UI
 * thread. When the activity's pendingAction is ACTION_EXTRACT, every selected entry is copied
 * under a folder named after the archive, and progress is published before and after each entry.
 * Otherwise only the first selected entry is copied into the app's cache folder on external
 * storage. Failures are never thrown out but recorded with backgroundTask.createError.
 * onPostExecute reads them back and shows a toast, or runs the step the mode passed to execute
 * selects: open the cached file, list it as a nested archive, or mark the progress dialog done.
 */
package com.nortatec.ziplorer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.SimpleFileItem;
import com.nortatec.ziplorer.zip.ZipEntry;
import com.nortatec.ziplorer.zip.ZipPasswordException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class ZipOperationTask extends AsyncTask {

	/**
	 * Set from the first execute parameter. onPostExecute and onProgressUpdate branch on it, while
	 * the extraction path is chosen by the activity's pendingAction instead.
	 */
	private int mode;
	/**
	 * Full path of the cached entry, filled only when pendingAction is 1 and sent as key_filename
	 * to the nested list activity.
	 */
	private String outputPath = null;
	/**
	 * Cached entry as a file item, filled when pendingAction is neither ACTION_EXTRACT nor 1; mode
	 * 0 opens it.
	 */
	private FileItem resultItem = null;
	final ZipListActivity activity;

	private ZipOperationTask(ZipListActivity zlActivity) 
	{
		activity = zlActivity;
	}

	/**
	 * The byte argument is ignored; construction is the same as the private constructor.
	 */
	ZipOperationTask(ZipListActivity zlActivity, byte unusedFlag)
	{
		this(zlActivity);
	}

	/**
	 * Compares canonical paths, which resolve .. segments, so an entry named ../x under /sd/a
	 * gives /sd/x and fails. The separator is appended before the prefix test so that /sd/ab is
	 * not counted as inside /sd/a.
	 */
	private static boolean isInsideDirectory(File baseDir, File target) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	private Long runInBackground(Integer... params)
	{
		long resultState = 0;
		ZipEntry zipEntry;
		File cacheDir;

		int idx;
		int numEntries;
		int i;
		int counter = 0;

		String extractDir = null;
		String tempDir;
		String tempFileName;

		BufferedInputStream in = null;
		FileOutputStream out = null;

		// Set before any work, so it stays set even when the task fails or is cancelled.
		ZipListActivity.state.changed = true;

		this.mode = params[0];

		try 
		{
			
			if (activity.pendingAction == ZipListActivity.ACTION_EXTRACT) 
			{
				// The folder is the archive path up to its last dot: /sd/docs/a.zip gives
				// /sd/docs/a, or targetDir/a when targetDir is set. A name without a dot makes
				// substring throw, which the general catch reports as an extract error.
				idx = activity.zipPath.lastIndexOf('.');
				if (activity.targetDir == null) 
				{
					extractDir = activity.zipPath.substring(0, idx);
				}
				else
				{
					tempDir = new File(activity.zipPath).getName();
					idx = tempDir.lastIndexOf('.');
					tempFileName = tempDir.substring(0, idx);
					extractDir = activity.targetDir + "/" + tempFileName;
				}
				
				if (activity.extractedPath != null)
					activity.extractedPath = null;
	            
				// extractedPath also gets the current folder inside the archive, while extractDir
				// stays the root that entry paths are joined to.
				activity.extractedPath = extractDir;
	            
				if (activity.currentDir.length() > 0)
					activity.extractedPath += ("/" + activity.currentDir);
			}
				
			numEntries = activity.selectedEntries.size();
			
			if (activity.pendingAction == ZipListActivity.ACTION_EXTRACT) 
			{
				
				for (int k = 0; k < numEntries; ++k)
				{
					
					// Cancellation is checked only between entries, so an entry already being
					// copied finishes first.
					if (this.activity.backgroundTask.isCancelled())
					{
						activity.backgroundTask.createError(activity.getString(R.string.toast_message_compress_cancelled));
						return resultState;
					}
					
					zipEntry = activity.selectedEntries.get(k);
					
					String tempPath = zipEntry.getName();
					
					// Entry a/b/c.txt splits at its last slash into folder extractDir/a/b and name
					// c.txt. A name with no slash, or with only a leading one, goes straight into
					// extractDir.
					i = tempPath.lastIndexOf('/');
					String fileName = null;
					String filePathName = null;
					if (i > 0) 
					{
						filePathName = tempPath.substring(0, i);
						filePathName = extractDir + "/" + filePathName;
						fileName = tempPath.substring(i + 1);
					}
					else
					{
						filePathName = extractDir;
						fileName = tempPath;							
					}
						
					
					File actualDirectory = new File(filePathName);
					File baseDirectory = new File(extractDir);
					
					// Both the entry's folder and its output file must resolve inside extractDir.
					// Otherwise the IOException ends the whole task through the general catch, and
					// entries already written stay on disk.
					if (!isInsideDirectory(baseDirectory, actualDirectory) || !isInsideDirectory(baseDirectory, new File(filePathName, fileName)))
						throw new IOException("Entry is outside of the target directory: " + tempPath);
					
					// Folder entries are created here, because a name ending in a slash leaves
					// fileName empty and outFile is then that folder.
					if (!(actualDirectory.exists()))
						actualDirectory.mkdirs();

					String titleStr = null;
					if (zipEntry.isDirectory()) 
					{
						titleStr = activity.getString(R.string.file_properties_folder) + " ";
					} 
					else
					{
						titleStr = activity.getString(R.string.file_properties_file) + " ";
					}

					// An empty fileName, as for a folder entry, titles the progress with the
					// folder's own name.
					if ((fileName == null) || (fileName.length() == 0))
						titleStr += actualDirectory.getName();
					else
						titleStr += fileName;

					String str = activity.getString(R.string.dlg_progress_delete_message1) + "  " + counter + " "
							+ activity.getString(R.string.dlg_progress_delete_message2) + " " + numEntries;
					
					// The six values are: title, 0 before the copy and 1 after, a constant 1, the
					// message, the count done and the total. onProgressUpdate parses all but the
					// title and message as ints.
					String arrayStr[] = new String[] { titleStr, "0", "1", str, "" + counter, "" + numEntries };
					
					publishProgress( arrayStr );

					File outFile = new File(filePathName, fileName);
					
					// Anything that is not an existing folder is copied, and its output file is
					// created or overwritten.
					if (!(outFile.isDirectory())) {
						in = new BufferedInputStream(activity.zipReader.getInputStream(zipEntry));
						out = new FileOutputStream(outFile);

						// Copying stops at the declared entry size or at end of stream, whichever
						// comes first.
						long left = zipEntry.getSize();
						// Each read asks for at most 2048 bytes or what is left, so no more than
						// getSize bytes are written. For example, 5000 bytes take reads of 2048,
						// 2048 and 904, and a size of zero or less gives an empty file.
						int sz = 2048;
						byte buffer[] = new byte[sz];
						
						while (left > 0) 
						{
							int bytesRead = in.read(buffer, 0, (int) Math.min(sz, left));
							
							if (bytesRead == -1)
								break;
							
							out.write(buffer, 0, bytesRead);
							
							left -= bytesRead;
						}
						in.close();
						out.close();
					}
					
					++counter;
					
					str = this.activity.getString(R.string.dlg_progress_paste_message1) + "  " + counter + " "
							+ this.activity.getString(R.string.dlg_progress_paste_message2) + " "
							+ numEntries;
					
					arrayStr = new String[] { titleStr, "1", "1", str, "" + counter, "" + numEntries };
					
					this.publishProgress( arrayStr );
				}
			}
			else
			{
				String appDirPath;
				String cacheDirPath;
				
				// Modes 0 and 1 only use the first selected entry. Its file goes into the app's
				// cache folder under external storage.
				zipEntry = activity.selectedEntries.get(0);

				idx = activity.zipPath.lastIndexOf('.');
				String tempDirStr = activity.zipPath.substring(0, idx);
				String tempPathStr = zipEntry.getName();
				// Only the part after the last slash names the cached file, so a/b/c.txt is cached
				// as c.txt.
				int indexOfSlash = tempPathStr.lastIndexOf('/');
				
				if (indexOfSlash > 0) 
				{
					tempDir = tempDirStr + "/" + tempPathStr.substring(0, indexOfSlash);
					tempPathStr = tempPathStr.substring(indexOfSlash + 1);
				}
				
				// The cache folder is the external storage root plus appDir and cacheDirName.
				// entryCachePath keeps that path before the archive's current folder is appended.
				appDirPath = Environment.getExternalStorageDirectory().toString() + activity.appDir;
				
				cacheDirPath = appDirPath + activity.cacheDirName;
				
				activity.entryCachePath = cacheDirPath;
				
				if (activity.currentDir.length() > 0)
					cacheDirPath += ("/" + activity.currentDir);
				
				cacheDir = new File(cacheDirPath);
				
				File cacheFile = new File(cacheDirPath, tempPathStr);
				
				if (!isInsideDirectory(cacheDir, cacheFile))
					throw new IOException("Entry is outside of the target directory: " + zipEntry.getName());
						
				// The earlier cached file is deleted before the field is replaced, so only one
				// cached entry file is tracked at a time.
				if (activity.tempCacheFile != null)
					activity.tempCacheFile.delete();
				
				if (!(cacheDir.exists()))
					cacheDir.mkdirs();
				
				activity.tempCacheFile = cacheFile;
				in = new BufferedInputStream(
						activity.zipReader.getInputStream(zipEntry));
				out = new FileOutputStream(
						activity.tempCacheFile);

				long left = zipEntry.getSize();
				int sz = 2048;
				byte buffer[] = new byte[sz];
				while (left > 0) 
				{
					int bytesRead = in.read(buffer, 0, (int) Math.min(sz, left));
					
					if (bytesRead == -1)
						break;
						
					out.write(buffer, 0, bytesRead);
					
					left -= bytesRead;
				}
					
				// pendingAction 1 records the full cached path for mode 1's nested list. Other
				// values wrap the entry as a SimpleFileItem at entryCachePath with its full entry
				// name, for mode 0 to open.
				if (activity.pendingAction == 1)
				{
					outputPath = cacheDirPath + "/" + tempPathStr;
				}
				else
				{
					resultItem = new SimpleFileItem(activity.entryCachePath, zipEntry.getName(), zipEntry.getSize(), zipEntry.getTime(), false );
				}
					
			}
			
		}
		catch (ZipPasswordException e)
		{
			
			// A password failure gets its own message. Every other exception, including the path
			// checks above, gets the generic extract message.
			activity.backgroundTask.createError(activity.getString(R.string.toast_message_invalid_password));
			
			return resultState;
			
		}
		catch (Exception e1)
		{
			
			activity.backgroundTask.createError(activity.getString(R.string.toast_message_extract));
			
			return resultState;
			
		}
		finally
		{
			
			// Streams are closed here on every path. In mode 2 each entry's streams were closed after
			// its copy, and closing the last ones again does nothing.
			try
			{
				
				if (in != null)
					in.close();
				
				if (out != null)
					out.close();
			
			}
			catch (IOException e)
			{
				activity.backgroundTask.createError(activity.getString(R.string.toast_message_extract));
				
				return resultState;
				
			}
			
			if (this.activity.backgroundTask != null)
			{
				if (this.activity.backgroundTask.isShowing())
					;
				
			}
			
		}
		
		// resultState is never changed, so the result is always 0; callers learn the outcome from
		// backgroundTask's error.
		return Long.valueOf(resultState);
		
	}

	public final Object doInBackground(Object... params)
	{
		return runInBackground((Integer[]) params);
	}

	public final void onCancelled()
	{
		
		super.onCancelled();
	
	}

	public final void onPostExecute(Object result)
	{
		
		// The directory is reloaded first, whether the run succeeded or failed.
		activity.reloadDirectory();
		
		// backgroundTask must be set when the task finishes, since getError is called on it before
		// any null check.
		Exception error = activity.backgroundTask.getError();

		
		if (this.mode == 0)
		{
			// open the single extracted file
			
			if (activity.backgroundTask != null)
			{
				if (activity.backgroundTask.isShowing())
					activity.backgroundTask.dismiss();
			}
			
			if (error == null)
				activity.openEntry(resultItem);
			else
				activity.showToast(error.getMessage(), Toast.LENGTH_SHORT);

		}
		else if (this.mode == 1)
		{
			// extracts files from zip, display in a zip file list activity
			
			if (activity.backgroundTask != null)
			{
				if (activity.backgroundTask.isShowing())
					activity.backgroundTask.dismiss();
			}
			
			if (error == null)
			{
				
				Intent intent = new Intent(activity, ZipListActivity.class);

				intent.putExtra("key_filename", outputPath);
				intent.putExtra("key_target_path", activity.targetDir);
				// The nested list gets key_parent 2 and request code 2 and reuses this activity's
				// targetDir.
				intent.putExtra("key_parent", 2);

				activity.startActivityForResult(intent, 2);

			}
			else
			{
				
				activity.showToast(error.getMessage(), Toast.LENGTH_SHORT);
				
			}
			
		}
		else
		{
			
			if (error == null)
			{
				
				// In other modes, a successful run keeps the dialog open and switches it to its
				// done state; only a failure dismisses it.
				activity.backgroundTask.switchToDone();
				
			}
			else
			{
				
				if (activity.backgroundTask != null)
				{
					if (activity.backgroundTask.isShowing())
						activity.backgroundTask.dismiss();
				}
				
				activity.showToast(error.getMessage(), Toast.LENGTH_SHORT);
				
			}
			
		}
		
	}

	public final void onPreExecute()
	{
		
		super.onPreExecute();
	
	}

	public final void onProgressUpdate(Object... progress)
	{
		
		String[] values = (String[])progress;
		
		// Updates reach the dialog only when mode equals ACTION_EXTRACT, and the six strings must
		// keep the order built in runInBackground.
		if (this.mode == ZipListActivity.ACTION_EXTRACT) 
			activity.backgroundTask.applyProgress(values[0], Integer.parseInt(values[1]), Integer.parseInt(values[2]), values[3], Integer.parseInt(values[4]), Integer.parseInt(values[5]));
	
	}
	
}
