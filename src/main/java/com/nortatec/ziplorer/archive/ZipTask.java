/*
 * Builds a zip archive from a list of files and folders and writes it to rootPath/zipName through
 * ZipOutput, optionally with a password key. The constructor opens the output. compress then walks
 * the list once, cutting a path prefix from each item to get its entry name. It streams files in
 * 2048-byte chunks through addFile and adds a directory only when it is empty. Progress, status
 * and cancellation go through inherited members, polled before each item and each chunk. Any
 * failure deletes the archive and rethrows, and finish always stops the progress thread and closes
 * the output.
 */
package com.nortatec.ziplorer.archive;

import com.nortatec.ziplorer.R;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;
import com.nortatec.ziplorer.zip.ZipEntry;
import com.nortatec.ziplorer.zip.ZipOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ZipTask extends ExtractorBase {
	private ZipOutput zipOutput = null;

	public ZipTask(TaskProgressDialog dialog, String rootPath, String zipName,
			String encoding) throws FileNotFoundException {
		super(dialog, rootPath, zipName, encoding);
		String outputPath = "";
		// With an empty rootPath the archive is written to zipName as it is.
		if (rootPath != null && rootPath.length() > 0)
			outputPath = rootPath + File.separator;
		// Example: rootPath /sdcard and zipName a.zip give /sdcard/a.zip where the separator is /.
		outputPath = outputPath + zipName;
		// A path that cannot be opened throws FileNotFoundException here, before any ZipOutput
		// exists.
		FileOutputStream output = new FileOutputStream(outputPath);
		zipOutput = new ZipOutput(output);
		zipOutput.setEncoding(charset);
	}

	private void finish() throws IOException {
		this.stopProgressThread();
		if (zipOutput != null)
			zipOutput.close();
	}

	/**
	 * Writes one entry named zippedPath, read from rootPath joined with zippedPath; with
	 * emptyFolderAdd no stream is opened, so the entry gets a name and a time but no data.
	 */
	private void addFile(ZipOutput zipOutput, String rootPath, String zippedPath,
			boolean emptyFolderAdd) throws Exception {
		Exception exc = null;
		FileInputStream input = null;
		byte[] data = new byte[2048];
		try {
			File file = new File(rootPath, zippedPath);
			if (!emptyFolderAdd)
				input = new FileInputStream(file);
			ZipEntry entry = new ZipEntry(zippedPath);
			entry.setTime(file.lastModified());
			zipOutput.putNextEntry(entry);
			// Files of 2 GiB or more are counted in KiB, so the totals fit in an int.
			int shift = (file.length() > Integer.MAX_VALUE) ? 10 : 0;
			// Example: a 3 GiB file of 3221225472 bytes gives shift 10 and totalBytes 3145728,
			// while a 1000-byte file keeps shift 0 and 1000.
			int totalBytes = (int) (file.length() >> shift);
			int dataRead;
			long writtenBytes = 0;
			this.setProgress(0, totalBytes);
			if (!emptyFolderAdd) {
				while ((dataRead = input.read(data)) > 0) {
					// Checked before each chunk; the exception leaves the entry open and reaches
					// compress, which deletes the archive.
					if (host.isCancelled()) {
						host.cancel();
						exc = new Exception();
						throw exc;
					}
					zipOutput.write(data, 0, dataRead);
					writtenBytes += dataRead;
					// writtenBytes is a long and is shifted like the total, so both values use the
					// same unit.
					this.setProgress((int) (writtenBytes >> shift), totalBytes);
				}
			}
			zipOutput.closeEntry();
		} finally {
			if (input != null)
				input.close();
		}
	}

	/**
	 * With a non-empty rootFolder, the first list element becomes the base folder and is removed
	 * from the caller's list, so that list must not be empty; otherwise items resolve against
	 * rootDir.
	 */
	public final void compress(String passwd, ArrayList<File> childList,
			String rootFolder) throws Exception {
		int prefixLength;
		String baseFolder = null;
		Exception exc = null;
		if (zipOutput == null) {
			exc = new Exception();
			throw exc;
		}
		progress = 0;
		maxProgress = 100;
		done = 0;
		total = childList.size();
		if (rootFolder != null && rootFolder.length() > 0) {
			baseFolder = childList.get(0).toString();
			childList.remove(0);
			total = childList.size();
		} else {
			baseFolder = rootDir;
		}
		try {
			// The key is set only for a non-empty password, encoded with the charset that the
			// constructor also gave ZipOutput, and passwordApplied records it.
			if (passwd != null && passwd.length() > 0) {
				try {
					zipOutput.setKey(passwd.getBytes(charset));
				} catch (Exception e) {
					exc = e;
					throw exc;
				}
				passwordApplied = true;
			}
			// A null rootFolder cuts rootDir's length, while an empty one gives 0, so entries are
			// then named by file name alone.
			if (rootFolder == null) {
				prefixLength = rootDir.length();
			} else {
				prefixLength = rootFolder.length();
			}
			for (File file : childList) {
				if (host.isCancelled()) {
					host.cancel();
					exc = new Exception();
					throw exc;
				}
				progress = 0;
				String zippedPath = file.getName();
				if (prefixLength > 0) {
					zippedPath = file.toString();
					zippedPath = zippedPath.substring(prefixLength);
					if (zippedPath.startsWith(File.separator))
						zippedPath = zippedPath.substring(1);
				}
				if (file.isDirectory())
					this.currentItem = host.context
							.getString(R.string.file_properties_folder) + " ";
				else
					this.currentItem = host.context
							.getString(R.string.file_properties_file) + " ";
				this.currentItem = this.currentItem + file.getName();
				statusText = title + "  " + done + " " + unit + " " + total;
				File tempFile = new File(baseFolder, zippedPath);
				this.setProgress(0, (int) (tempFile.length()));
				this.updateStatus();
				this.startProgressThread();
				ZipOutput zipOut = this.zipOutput;
				tempFile = new File(baseFolder, zippedPath);
				// A path that is neither a regular file nor a directory under baseFolder aborts
				// the whole archive.
				if (!tempFile.isFile() && !tempFile.isDirectory()) {
					exc = new Exception("\ufffd\ub300\ub5a6 \ufffd\ub6af\uc52a\ufffd\ufffd\uf9e1\uc5a0\uc4e3 \ufffd\ufffd \ufffd\ub181\ub4bf\ufffd\ub348\ub58e.");
					throw exc;
				}
				try {
					if (tempFile.isDirectory()) {
						// Only empty directories get an entry of their own
						File[] subFiles = tempFile.listFiles();
						// listFiles returns null for unreadable folders, which are skipped.
						// Non-empty folders get no entry because their files are in the list.
						if (subFiles != null && subFiles.length <= 0) {
							if (subFiles.length == 0) {
								// The trailing separator marks the entry as a folder, and true
								// keeps addFile from opening a stream.
								addFile(zipOut, baseFolder, zippedPath
										+ File.separator, true);
							}
						}
					} else {
						addFile(zipOut, baseFolder, zippedPath, false);
					}
				} catch (Exception e) {
                    throw e;
				}
				// The progress thread is stopped for each item and started again for the next.
				this.stopProgressThread();
				done++;
				progress = maxProgress;
				statusText = title + "  " + done + " " + unit + " " + total;
				this.updateStatus();
			}
		} catch (Exception e) {
			// Deletes the file at rootDir joined with zipName, if it exists, before rethrowing the
			// original exception.
			File zipFile = new File((rootDir != null && rootDir.length() > 0) ? rootDir : null, zipName);
			if (zipFile.exists())
				zipFile.delete();
			exc = e;
			throw exc;
		} finally {
            this.finish();
		}
	}
}
