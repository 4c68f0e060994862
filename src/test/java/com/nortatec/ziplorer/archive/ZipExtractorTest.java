/*
 * Tests ZipExtractor on archives built with java.util.zip. host supplies a TaskProgressDialog with
 * empty callbacks, and extractor writes a.zip into a temporary folder with TEXT in each file
 * entry, then opens it by folder and name as utf-8. The tests cover stored and deflated entries
 * with folders, opening by full path when the root is null or empty, and refusing an entry that
 * escapes the target.
 */
package com.nortatec.ziplorer.archive;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nortatec.ziplorer.dialog.TaskProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * 500 repeats of a 10-byte line give 5000 bytes, repetitive enough that deflated and stored
	 * entries differ in size.
	 */
	static final byte[] TEXT = "hello zip\n".repeat(500).getBytes();

	static TaskProgressDialog host() {
		return new TaskProgressDialog(RuntimeEnvironment.getApplication(), "") {
			protected void onReady() {
			}

			protected void onDone() {
			}
		};
	}

	ZipExtractor extractor(String... names) throws Exception {
		File f = tmp.newFile("a.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		for (String name : names) {
			ZipEntry e = new ZipEntry(name);
			// STORED entries need their size and CRC set before putNextEntry, so both are computed
			// from TEXT here.
			if (name.startsWith("stored")) {
				CRC32 crc = new CRC32();
				crc.update(TEXT);
				e.setMethod(ZipEntry.STORED);
				e.setSize(TEXT.length);
				e.setCrc(crc.getValue());
			}
			out.putNextEntry(e);
			if (!name.endsWith("/"))
				out.write(TEXT);
		}
		out.close();
		ZipExtractor x = new ZipExtractor(host(), f.getParent(), f.getName(), "utf-8");
		x.setLabels("extract", "of");
		return x;
	}

	@Test
	public void extractsStoredAndDeflatedEntriesKeepingFolders() throws Exception {
		// The relative target "out" is expected to resolve against the archive's folder, the
		// temporary root.
		extractor("d/", "d/e/deflated.txt", "stored.txt").extract("out", null);
		File out = new File(tmp.getRoot(), "out");
		assertTrue(new File(out, "d").isDirectory());
		assertArrayEquals(TEXT, Files.readAllBytes(new File(out, "d/e/deflated.txt").toPath()));
		assertArrayEquals(TEXT, Files.readAllBytes(new File(out, "stored.txt").toPath()));
	}

	@Test
	public void opensAndExtractsByFullPathsWithoutRoot() throws Exception {
		extractor("x.txt");
		File zip = new File(tmp.getRoot(), "a.zip"), out = new File(tmp.getRoot(), "out");
		// A null and an empty root are both expected to treat the second argument as the archive's
		// full path.
		for (String root : new String[] { null, "" }) {
			ZipExtractor x = new ZipExtractor(host(), root, zip.getPath(), "utf-8");
			x.setLabels("extract", "of");
			x.extract(out.getPath(), null);
			assertArrayEquals(TEXT, Files.readAllBytes(new File(out, "x.txt").toPath()));
		}
	}

	@Test
	public void refusesEntryLeavingTargetFolder() throws Exception {
		try {
			// The entry name climbs above the target, so extract must throw with "outside of
			// target" and leave no file in the temporary root.
			extractor("../evil.txt").extract("out", null);
			fail("extracted outside the target folder");
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("outside of target"));
		}
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
	}
}
