/*
 * Opens one ZIP archive at construction and offers three operations on it: extracting every entry
 * under a destination folder, testing whether any entry is encrypted, and checking a password.
 * Extraction makes two passes over the entries, first counting them into total and then writing
 * each one. While it runs, the progress fields inherited from the base class are pushed to the
 * host dialog directly and, during each file copy, by the 0.5 second progress thread. Entry paths
 * are resolved against the destination through resolveEntryFile before anything is written.
 * Checked failures leave the public methods unchecked through sneakyThrow.
 */
package com.nortatec.ziplorer.archive;

import com.nortatec.ziplorer.R;
import com.nortatec.ziplorer.dialog.TaskProgressDialog;
import com.nortatec.ziplorer.zip.ZipArchive;
import com.nortatec.ziplorer.zip.ZipEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipException;

public final class ZipExtractor extends ExtractorBase {

    /**
     * 추출 대상 Zip 파일
     */
    private ZipArchive zipFile = null;

    /**
     * 생성자
     *
     * @param host dialog
     * @param root 추출 부모 디렉토리
     * @param zip  zip 명
     */
    public ZipExtractor(TaskProgressDialog host, String root, String zip,
                        String charSet) throws IOException {
        // The base constructor fills charset, falling back to euc-kr when charSet is null, and the
        // archive below is opened with that field rather than the raw parameter.
        super(host, root, zip, charSet);
        String archive;

        // With an empty or null root the zip name is used as it is.
        archive = ((root == null) || (root.length() <= 0)) ? "" : root
                + File.separator;
        // For root /sd and zip a.zip this gives /sd/a.zip.
        archive += zip;

        zipFile = new ZipArchive(archive, charset);
    }

    /**
     * 생성자(메시지 대화상자없이 zip 명에 대한 정보를 이끌어내기 사용)
     *
     * @param root
     * @param zip
     */
    public ZipExtractor(String root, String zip, String charSet) throws IOException {
        // No dialog host is stored here, so extract, which calls the host for cancellation and
        // status, needs the other constructor; isPasswordProtected and verifyPassword do not touch
        // the host.
        super(null, root, zip, charSet);
        String archive;

        archive = ((root == null) || (root.length() <= 0)) ? "" : root
                + File.separator;
        archive += zip;

        zipFile = new ZipArchive(archive, charset);
    }

    /**
     * Copies src to dest in 2048-byte chunks, recording the bytes written as progress against
     * entrySize so the progress thread can show it. Both streams are closed in the finally block
     * whether the copy ends, fails or is cancelled. For a 5000-byte entry read in full chunks,
     * progress goes 2048, 4096, then 5000 of 5000.
     */
    private void copyStream(InputStream src, OutputStream dest, long entrySize) throws Exception {
        byte buffer[] = new byte[2048];
        int totalRead = 0;
        int nBytes = 0;

        // 진행상태(단위: byte) 초기화
        setProgress(0, (int) entrySize);

        try {
            while (true) {
                nBytes = src.read(buffer);
                if (nBytes < 0) {
                    break;
                }

                // Cancellation is polled once per chunk; host.cancel() is called and a bare
                // exception aborts the copy, which extract then wraps and rethrows.
                if (host.isCancelled()) {
                    host.cancel();
                    throw new Exception();
                }

                dest.write(buffer, 0, nBytes);
                totalRead += nBytes;

                // 진행상태(단위: byte) 업데이트
                setProgress(totalRead, (int) entrySize);
            }
        } catch (IOException e) {
            throw e;
        } finally {
            if (src != null) {
                src.close();
            }
            if (dest != null) {
                dest.close();
            }
        }
    }

    /**
     * Clears the running flag first so the progress thread leaves its loop, then releases the
     * archive; calls after this run against a closed archive.
     */
    private void closeArchive() {
        // stop display thread...
        stopProgressThread();

        if (zipFile != null) {
            zipFile.close();
        }
    }

    /**
     * Extracts every entry into rootDir joined with saveDir, applying password first when it is
     * non-empty. Failures inside the per-entry loop are rethrown with an Extracting Error prefix
     * and the archive is then closed; failures before that loop, such as creating the root folder,
     * propagate as they are.
     */
    public final void extract(String saveDir, String password) {
        try {
            if (zipFile == null) {
                throw new Exception();
            }

            // As in the constructor, a null or empty rootDir leaves saveDir as it is.
            String destDir = ((rootDir == null) || (rootDir.length() <= 0)) ? "" : rootDir
                    + File.separator;
            destDir += saveDir;

            // 진행상태 초기화 및 암호 설정
            progress = 0;
            maxProgress = 100;
            done = 0;
            total = 0;
            // The password is set before the entries are enumerated so both passes read with it;
            // passwordApplied records that one was given.
            if ((password != null) && (password.length() > 0)) {
                try {
                    zipFile.setPassword(password.getBytes(charset));
                    passwordApplied = true;
                } catch (IOException e) {
                    throw e;
                }
            }

            // 전체 항목 개수를 파악
            Enumeration<?> entries = zipFile.entries();

            // This first pass only counts entries, so the status line can show a total before any
            // file is written.
            while (entries.hasMoreElements()) {
                entries.nextElement();
                total++;
            }

            // 최상위 경로 생성
            File dest = new File(destDir);
            if (!dest.exists()) {
                // mkdir creates a single level, so the parent of destDir must already exist.
                if (!dest.mkdir()) {
                    throw new Exception("Extract Error : Can not make root Directory : " + destDir);
                }
            }

            // 항목 하나씩 처리
            try {
                progress = 0;
                // Posts the initial status; with title T, unit U and 10 entries the text is T  0 U
                // 10.
                statusText = title + "  " + done + " " + unit + " " + total;
                updateStatus();

                // A fresh enumeration is needed because the counting pass consumed the first one.
                entries = zipFile.entries();
                while (entries.hasMoreElements()) {

                    // Cancellation is checked before each entry as well as inside copyStream.
                    if (host.isCancelled()) {
                        host.cancel();
                        throw new Exception();
                    }

                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String name = entry.getName();

                    // 진행상태(단위: byte) 초기화
                    progress = 0;

                    // Progress bar을 위한 항목이름 설정
                    if (entry.isDirectory()) {
                        currentItem = host.context
                                .getString(R.string.file_properties_folder)
                                + " ";
                    } else {
                        currentItem = host.context
                                .getString(R.string.file_properties_file)
                                + " ";
                    }
                    // Only the last path segment is shown: for a/b/c.txt the item becomes the file
                    // label followed by c.txt.
                    currentItem += new File(name).getName();

                    statusText = title + "  " + done + " " + unit + " " + total;
                    updateStatus();

                    if (entry.isDirectory()) {
                        // 디렉토리이면, 그대로 생성
                        dest = resolveEntryFile(destDir, name);
                        // so create directory structures
                        if (!dest.exists()) {
                            // mkdirs builds every missing level of the resolved path.
                            if (!dest.mkdirs()) {
                                throw new Exception("Extract Error : Can not make Sub Directorys #1 : " + dest.toString());
                            }
                        }

                        // A directory counts as one finished item and its progress is shown as
                        // full.
                        done++;
                        progress = maxProgress;

                        statusText = title + "  " + done + " " + unit + " "
                                + total;
                        updateStatus();
                    } else {
                        // 파일이면, 경로를 먼저 생성함.
                        File target = resolveEntryFile(destDir, name);
                        // Parent folders come from the raw entry name: for destDir /sd/out and
                        // a/b/c.txt the segments a and b give /sd/out/a/b/, created before the
                        // file is opened; a name with one segment skips this.
                        String dirs_str[] = name.split(File.separator);
                        String dir_str = "";
                        if (dirs_str.length > 1) {
                            for (int z = 0; z < dirs_str.length - 1; z++) {
                                dir_str += dirs_str[z] + File.separator;
                                }
                            dir_str = destDir + File.separator + dir_str;
                                File dirs = new File(dir_str);
                            if (!dirs.exists()) {
                                if (!dirs.mkdirs()) {
                                    throw new Exception("Extract Error : Can not make Sub Directorys #2 : " + dirs.toString());
                                }
                            }
                            }

                            // 파일을 생성해 내기
                        long entrySize = entry.getSize();

                        // 진행상태(단위: byte) 초기화
                        setProgress(0, (int) entrySize);

                        // The thread repaints every 0.5 seconds during the copy, since copyStream
                        // only updates fields and never calls updateStatus itself.
                        startProgressThread();

                        copyStream(
                                zipFile.getInputStream(entry),
                                new BufferedOutputStream(new FileOutputStream(target)), entrySize);

                        // Reached only when the copy succeeds; on failure closeArchive in the
                        // finally block stops the thread.
                        stopProgressThread();

                        done++;
                            progress = maxProgress;

                        statusText = title + "  " + done + " " + unit + " "
                                + total;
                        updateStatus();
                    }

                }
            } catch (ZipException e1) {
                // All three handlers wrap the cause the same way, so callers see one message form
                // for zip, I/O and other errors, cancellation included.
                throw new Exception("Extracting Error : " + e1.toString());
            } catch (IOException e2) {
                throw new Exception("Extracting Error : " + e2.toString());
            } catch (Exception e3) {
                throw new Exception("Extracting Error : " + e3.toString());
            } finally {
                closeArchive();
            }
        } catch (Throwable t) {
            // Rethrows the checked exception unchanged so extract need not declare throws.
            throw sneakyThrow(t);
        }

    }

    /**
     * Returns true at the first encrypted entry and false when there is none; enumeration failures
     * are rethrown with an IsPasswordZipFile prefix.
     */
    public final boolean isPasswordProtected() {
        try {
            if (zipFile == null) {
                throw new Exception();
            }

            try {
                Enumeration<?> entries = zipFile.entries();

                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();

                    if (entry.isEncrypted()) {
                        return true;
                    }
                }

            } catch (Exception e) {
                throw new Exception("IsPasswordZipFile : " + e.toString());
            }

            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Success means only that the first non-directory entry's stream opened; it is closed at once
     * and no data is read, and an archive with only directories always returns true.
     */
    public final boolean verifyPassword(String password) {
        try {
            if (zipFile == null) {
                throw new Exception();
            }

            // /////////////////////////////////////////////////
            // ZipFile Read
            byte[] passwd = null;

            try {
                // An unsupported charset name raises UnsupportedEncodingException, an IOException,
                // which counts as a wrong password here; a null password throws and is rethrown.
                passwd = password.getBytes(charset);
                zipFile.setPassword(passwd);
            } catch (IOException e2) {
                return false;
            }

            // Password check
            Enumeration<?> entries = zipFile.entries();
            ZipEntry entry;

            try {
                while (entries.hasMoreElements()) {
                    entry = (ZipEntry) entries.nextElement();
                    if (!entry.isDirectory()) {
                        // Opening the stream is what tests the password; a ZipException or
                        // IOException from it makes the check fail.
                        zipFile.getInputStream(entry).close();
                        break;
                    }
                }
            } catch (ZipException e) {
                return false;
            } catch (IOException e) {
                return false;
            }

            return true;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * 항목 이름을 추출 디렉토리 아래의 파일로 변환한다. 디렉토리 밖을 가리키면 예외를 던진다.
     */
    private static File resolveEntryFile(String baseDir, String name) throws IOException {
        // Both paths are canonicalised so . and .. segments are removed before comparing. The
        // separator is appended to the prefix so a sibling such as /sd/outx does not pass as
        // inside /sd/out; the base itself is allowed.
        File base = new File(baseDir).getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
            throw new IOException("Extract Error : Entry is outside of target directory : " + name);
        }
        return target;
    }

    /**
     * 검사 예외를 선언 없이 그대로 다시 던진다.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast erases to Throwable, so t is thrown as is; callers write throw
        // sneakyThrow(t) so the compiler sees the path end, and no value is ever returned.
        throw (T) t;
    }

}
