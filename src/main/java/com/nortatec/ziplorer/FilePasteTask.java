/*
 * Pastes the clipboard entries into the activity's current directory on a background thread and
 * shows progress in a TaskProgressDialog. pasteFiles first asks mapCopyTargets to fill an
 * insertion-ordered map from each source File to a target FileSelection. It then walks that map,
 * creating directories and renaming or byte-copying files, and in cut mode it finally deletes the
 * sources in reverse order. Progress travels as six-string arrays through publishProgress to
 * onProgressUpdate. Errors and cancellation are recorded on the dialog with createError and read
 * back by onPostExecute, which always clears the clipboard and reloads the listing.
 */
package com.nortatec.ziplorer;

import android.os.AsyncTask;

import com.nortatec.ziplorer.data.FileItem;
import com.nortatec.ziplorer.data.LocalFileItem;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;

final class FilePasteTask extends AsyncTask {
    final FileListActivity activity;

    /**
     * Supplies the cancel flag that is polled between steps, and carries the error recorded by
     * pasteFiles to onPostExecute.
     */
    private TaskProgressDialog progressDialog = null;
    /**
     * Name of clipboard item 0, used after the paste to scroll the reloaded list; it stays null
     * when the clipboard is empty.
     */
    private String firstName = null;

    public FilePasteTask(FileListActivity activity, TaskProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    /**
     * Returns the total size reported by mapCopyTargets for the clipboard items. Every early return
     * records its reason on the dialog with createError, and onPostExecute shows it.
     */
    private Long pasteFiles() {
        File targetFile;
        // Source path of the last directory moved whole by renameTo; empty means no such move is
        // in effect, and each file processed later resets it.
        String firstDirectory = "";
        FileSelection targetSelection;

        // Set before any check, so the shared state is flagged even when the paste returns early.
        FileListActivity.state.changed = true;
        long totalSize = 0;
        String targetFileName;
        String cfile;
        String messageLine2;
        boolean skip;

        int fileCount;
        int progressMax;
        int progressValue;
        boolean deleteEmpty = false;
        // Counts deleted sources for the delete message and its progress slot.
        int deleteNum = 0;

        // An empty clipboard does nothing and returns 0.
        if (activity.clipboard.size() > 0) {
            firstName = activity.clipboard.getItem(0).name;

            File currentDir = new File(activity.currentPath);
            // Only the current directory's write permission is checked, before any file is mapped
            // or copied.
            if(!currentDir.canWrite()){
                this.progressDialog.createError("Permission denied Directory!");
                return 0l;
            }

            // Step 1: create copy list
            LinkedHashMap map = new LinkedHashMap();
            map.clear();
            for (FileItem fileItem : activity.clipboard.getItems()) {
                // Cancellation is checked before each clipboard entry is mapped.
                if (progressDialog.isCancelled()) {
                    String status = activity
                            .getString(R.string.toast_message_paste_cancelled);
                    this.progressDialog.createError(status);
                    return totalSize;
                }

                // With pasteNeedsConfirm the clipboard name is appended as is; otherwise
                // uniqueCopyName picks the name used under the current directory.
                if (activity.pasteNeedsConfirm) {
                    targetFile = new File(activity.currentPath + "/" + fileItem.name);
                } else {
                    targetFile = new File(activity.currentPath + "/" + activity.uniqueCopyName(fileItem.name));
                }
                try {
                    // mapCopyTargets adds entries to map and returns a size that is summed into
                    // the result. A clipboard item that is not a LocalFileItem fails the cast and
                    // lands in the catch below.
                    totalSize += activity.mapCopyTargets(this.progressDialog, ((LocalFileItem) fileItem).getFile(), targetFile, map);
                } catch (Exception e) {
                    // The #1 suffix marks a failure while mapping; a cancelled dialog replaces it
                    // with the cancelled message.
                    String status = activity.getString(R.string.toast_message_paste)
                            + " #1";
                    if (this.progressDialog.isCancelled()) {
                        status = activity
                            .getString(R.string.toast_message_paste_cancelled);
                    }
                    activity.selectedItems.clear();
                    this.progressDialog.createError(status);
                    return totalSize;
                }
			}
            // fileCount is the number of mapped entries, the total shown in every copy message.
            fileCount = map.size();
            // Step 2: copy files
            int progressNum = 0;
            progressMax = 1;
            // Keys come out in insertion order, which both the copy walk and the reverse deletion
            // depend on.
            Object[] sourceFiles = map.keySet().toArray(new File[0]);
            for (Object sourceObject : sourceFiles) {
                if (progressDialog.isCancelled()) {
                    String status = activity
                            .getString(R.string.toast_message_paste_cancelled);
                    this.progressDialog.createError(status);
                    return totalSize;
                }
                File sourceFile = (File) sourceObject;
                // The FileSelection's selected flag marks entries already finished by a rename;
                // the deletion step reads it.
                targetSelection = ((FileSelection) map.get(sourceFile));
                targetFile = targetSelection.getFile();
                targetFileName = targetFile.getName();
                if (targetFile.isDirectory()) {
                    cfile = activity
                            .getString(R.string.file_properties_folder)
                            + " " + targetFileName;
                } else {
                    cfile = activity
                            .getString(R.string.file_properties_file) + " "
                            + targetFileName;
                }
                // For the first of five entries this reads message1, two spaces, 0, message2 and
                // 5; progressNum counts finished entries.
                messageLine2 = activity.getString(R.string.dlg_progress_paste_message1)
                        + "  " + progressNum + " "
                        + activity.getString(R.string.dlg_progress_paste_message2)
                        + " " + fileCount;
                progressValue = 0;

                // The slots are label, value, max, second line, entry number and entry count;
                // onProgressUpdate parses slots 1, 2, 4 and 5 as ints.
                this.publishProgress(new String[]{cfile, "" + progressValue, ""
                        + progressMax, messageLine2, "" + progressNum, ""
                        + fileCount});
                skip = false;
                // Existing source directories get no byte copy; below they are only created or
                // moved.
                if (sourceFile.exists()) {
                    if (sourceFile.isDirectory()) {
                        skip = true;
                    }
                }
                if (sourceFile.isDirectory()) {
                    // Step 2-1: make directories
                    if (targetFile.exists() == false) {
                        boolean fileRenamed = false;
                        // In cut mode the whole directory is first tried as a single renameTo; on
                        // success its path is kept so its mapped children are skipped.
                        if (activity.clipboard.isCutMode()) {
                            fileRenamed = sourceFile.renameTo(targetFile);
                            if (fileRenamed) {
                                firstDirectory = sourceFile.toString();
                            }
                            if (progressDialog.isCancelled()) {
                                String status = activity
                                        .getString(R.string.toast_message_paste_cancelled);
                                this.progressDialog.createError(status);
                                return totalSize;
                            }
                        }

                        // A moved directory is selected so the deletion step leaves it alone.
                        // Otherwise the target is created with any missing parents, and a failure
                        // aborts with the mkdir message.
                        if (fileRenamed) {
                            targetSelection.select();
                        } else {
                            if (targetFile.mkdirs() == false) {
                                String status = activity.getString(R.string.toast_message_paste)
                                        + " : mkdir";
                                this.progressDialog.createError(status);
                                return totalSize;
                            }
                        }
                    }
                }
                // entries below a directory that was moved as a whole need no further work
                if(firstDirectory.length()>0){
                    // Only paths inside the moved directory (its path and a "/") count as already
                    // moved.
                    if(sourceFile.toString().startsWith(firstDirectory + "/")){
                        skip = true;
                        targetSelection.select();
                    }
                }

                // Skipped entries show as 0 of 1; files use their byte length from
                // sourceFile.length() as the maximum.
                if (skip) {
                    progressValue = 0;
                    progressMax = 1;
                } else {
                    progressMax = (int) sourceFile.length();
                    progressValue = 0;
                }
                this.publishProgress(new String[]{cfile, "" + progressValue, ""
                        + progressMax, messageLine2, "" + progressNum, ""
                        + fileCount});

                // Step 2-2: start to move files
                if (skip == false) {
                    boolean fileRenamed = false;
                    // In cut mode a file is first moved with renameTo; a successful move is
                    // selected, shown as complete, and no bytes are copied.
                    if (activity.clipboard.isCutMode()) {
                        fileRenamed = sourceFile.renameTo(targetFile);
                        if (progressDialog.isCancelled()) {
                            String status = activity
                                    .getString(R.string.toast_message_paste_cancelled);
                            this.progressDialog.createError(status);
                            return totalSize;
                        }
                    }
                    if (fileRenamed) {
                        targetSelection.select();
                        publishProgress(new String[]{cfile, "" + progressMax, ""
                                + progressMax, messageLine2,
                                "" + progressNum, "" + fileCount});
                        // Reaching a file processed here means the walk has left any moved
                        // directory, so the marker is cleared.
                        firstDirectory = "";
                        progressValue = progressMax;
                    } else {
                        // copy files:
                        InputStream inputStream = null;
                        OutputStream outputStream = null;
                        try {
                            inputStream = new BufferedInputStream(
                                    new FileInputStream(sourceFile));
                            outputStream = new BufferedOutputStream(
                                    new FileOutputStream(targetFile));
                            // Copies in 4096-byte chunks and publishes progress after each write.
                            byte[] buf = new byte[1024 * 4];
                            progressValue = 0;

                            int len = 0;
                            while ((len = inputStream.read(buf)) != -1) {
                                if (progressDialog.isCancelled()) {
                                    String status = activity
                                            .getString(R.string.toast_message_paste_cancelled);
                                    this.progressDialog
                                            .createError(status);
                                    // Returning from inside the try still runs the finally block,
                                    // which closes both streams and deletes the partial target.
                                    return totalSize;
                                }
                                outputStream.write(buf, 0, len);
                                progressValue += len;
                                // Clamped so the bar never passes its maximum; for example, a file
                                // that grew from 5000 to 5200 bytes after length() was read still
                                // shows 5000 of 5000.
                                if (progressValue > progressMax) {
                                    progressValue = progressMax;
                                }
                                publishProgress(new String[]{cfile, ""
                                        + progressValue, ""
                                        + progressMax, messageLine2, ""
                                        + progressNum, ""
                                        + fileCount});
                            }
                        } catch (Exception e) {
                            // Any failure while opening, reading or writing ends the paste with
                            // the #2 message.
                            String status = activity
                                    .getString(R.string.toast_message_paste)
                                    + " #2";
                            this.progressDialog.createError(status);
                            return totalSize;
                        } finally {
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } catch (IOException e) {
                                // A failure while closing ends the paste with the #3 message.
                                String status = activity
                                        .getString(R.string.toast_message_paste)
                                        + " #3";
                                this.progressDialog.createError(status);
                                return totalSize;
                            }
                            // remove the partial copy of a cancelled paste
                            if (progressDialog.isCancelled()) {
                                if (targetFile != null) {
                                    if (targetFile.exists()) {
                                        targetFile.delete();
                                    }
                                }
                            }
                        }
                        firstDirectory = "";
                    }
                } else {
                    // Skipped entries are shown as 1 of 1.
                    progressValue = 1;
                    publishProgress(new String[]{cfile, "" + progressValue, ""
                            + progressMax, messageLine2, "" + progressNum,
                            "" + fileCount});
                }
                // After each entry the counter advances and the message is republished, for
                // example going from 0 of 5 to 1 of 5.
                progressNum++;
                messageLine2 = activity.getString(R.string.dlg_progress_paste_message1)
                        + "  " + progressNum + " "
                        + activity.getString(R.string.dlg_progress_paste_message2)
                        + " " + fileCount;
                publishProgress(new String[]{cfile, "" + progressValue, ""
                        + progressMax, messageLine2, "" + progressNum, ""
                        + fileCount});
            }
            // DELETE FILES on cut & paste
            if (activity.clipboard.isCutMode()) {
                // progressMax is reused as the number of sources to delete.
                progressMax = map.size();
                sourceFiles = map.keySet().toArray(new File[0]);
                // Walks the map backwards. File.delete fails on a non-empty directory, so if
                // parents were mapped before their contents, the contents are deleted first.
                for (int i = progressMax-1; i >= 0; i--) {
                    if (progressDialog.isCancelled()) {
                        String status = activity
                                .getString(R.string.toast_message_paste_cancelled);
                        this.progressDialog.createError(status);
                        return totalSize;
                    }
                    File sourceFile = (File) sourceFiles[i];
                    String messageLine1 = sourceFile.getName();
                    if (sourceFile.isDirectory()) {
                        cfile = activity
                                .getString(R.string.file_properties_folder)
                                + " " + messageLine1;
                    } else {
                        cfile = activity
                                .getString(R.string.file_properties_file)
						+ " " + messageLine1;
                    }
                    messageLine2 = activity
                            .getString(R.string.dlg_progress_delete_message1)
					+ "  " + deleteNum + " "
                            + activity
                            .getString(R.string.dlg_progress_delete_message2)
					+ " " + progressMax;
                    progressValue = 0;
                    // progressNum is reused as a per-entry maximum of 1, giving 0 of 1 before the
                    // delete and 1 of 1 after it.
                    progressNum = 1;
                    publishProgress(new String[]{cfile, "" + progressValue, ""
                            + progressNum, messageLine2, "" + deleteNum,
                            "" + progressMax});

                    // entries already handled by a rename are not deleted
                    deleteEmpty = true;
                    targetSelection = ((FileSelection) map.get(sourceFile));
                    // Selected entries were already moved by rename and count as deleted without a
                    // delete call.
                    if (targetSelection.isSelected() == false) {
                        deleteEmpty = sourceFile.delete();
                    }
                    // The first failed delete stops the loop; sources deleted so far stay deleted
                    // and the pasted copies remain.
                    if (deleteEmpty == false) {
                        String status = activity
                                .getString(R.string.toast_message_paste_delete);
					this.progressDialog
					.createError(status);
                        return totalSize;
                    }
                    deleteNum++;
                    progressValue = 1;
                    progressNum = 1;
                    messageLine2 = activity
                            .getString(R.string.dlg_progress_delete_message1)
				+ "  " + deleteNum + " "
				+ activity
						.getString(R.string.dlg_progress_delete_message2)
				+ " " + progressMax;
                    publishProgress(new String[]{cfile, ""
                            + progressValue, "" + progressNum,
                            messageLine2,  "" + deleteNum, ""
			+ progressMax});
                }
            }
        }
        return totalSize;
    }

    @Override
    public final Object doInBackground(Object... params) {
        // params is ignored; the Long result is passed to onPostExecute, which does not read it.
        return this.pasteFiles();
    }

    @Override
    public final void onCancelled() {
        // Runs instead of onPostExecute when the AsyncTask is cancelled, and clears the clipboard
        // just as a finished paste does.
        activity.clipboard.clear();
        super.onCancelled();
    }

    @Override
    public final void onPostExecute(Object result) {
        // The error recorded by pasteFiles is read before the clipboard and listing are reset.
        Exception exception = this.progressDialog.getError();

        // The clipboard is cleared even after a failure, and the reload shows whatever was pasted
        // before the failure.
        activity.clipboard.clear();
        activity.reloadDirectory();
        // firstName is null when the clipboard was empty.
        activity.scrollToName(this.firstName);
        // Success switches the dialog to its done state; any error dismisses the dialog and shows
        // the message as a toast.
        if (exception == null) {
            progressDialog.switchToDone();
        } else {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            activity.showToast(exception.getMessage());
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final void onProgressUpdate(Object... params) {
        // Each publishProgress call passes one String array, which Java uses as the varargs array
        // itself, so this cast succeeds.
        String[] progressStatus = (String[]) params;

        // Slots 1 and 2 are the current step's value and maximum, and slots 4 and 5 are the entry
        // number and entry count.
        progressDialog.applyProgress(progressStatus[0],
                Integer.parseInt(progressStatus[1]),
                Integer.parseInt(progressStatus[2]), progressStatus[3],
                Integer.parseInt(progressStatus[4]),
                Integer.parseInt(progressStatus[5]));
    }
}
