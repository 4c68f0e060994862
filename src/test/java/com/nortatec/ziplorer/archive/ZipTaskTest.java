/*
 * Tests ZipTask by compressing a small tree into x.zip inside the same temporary folder. The
 * archive is then read back with java.util.zip ZipFile, and its password-protected form is read
 * back through ZipExtractor.
 */
package com.nortatec.ziplorer.archive;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipTaskTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** root/a.txt, root/sub/b.txt and the empty root/empty, compressed into root/x.zip */
	File compress(String password) throws Exception {
		File root = tmp.getRoot(), sub = new File(root, "sub"), empty = new File(root, "empty");
		sub.mkdir();
		empty.mkdir();
		Files.write(new File(root, "a.txt").toPath(), ZipExtractorTest.TEXT);
		Files.write(new File(sub, "b.txt").toPath(), ZipExtractorTest.TEXT);
		// root is both where the listed files live and where x.zip is written, so entry names are
		// expected relative to it.
		ZipTask task = new ZipTask(ZipExtractorTest.host(), root.getPath(), "x.zip", "utf-8");
		task.setLabels("compress", "of");
		task.compress(password, new ArrayList<File>(Arrays.asList(new File(root, "a.txt"), sub,
				new File(sub, "b.txt"), empty)), null);
		return new File(root, "x.zip");
	}

	@Test
	public void compressesFilesAndFolders() throws Exception {
		ZipFile zip = new ZipFile(compress(null));
		HashSet<String> names = new HashSet<String>();
		zip.stream().forEach(e -> names.add(e.getName()));
		assertEquals(new HashSet<String>(Arrays.asList("a.txt", "sub/b.txt", "empty/")), names);
		assertArrayEquals(ZipExtractorTest.TEXT, zip.getInputStream(zip.getEntry("sub/b.txt")).readAllBytes());
	}

	@Test
	public void compressesWithPasswordAndExtractsWithIt() throws Exception {
		File zip = compress("pw");
		ZipExtractor x = new ZipExtractor(ZipExtractorTest.host(), zip.getParent(), zip.getName(), "utf-8");
		// The archive written with "pw" is expected to report protection and extract with the same
		// password, including the empty folder.
		assertTrue(x.isPasswordProtected());
		x.setLabels("extract", "of");
		x.extract("out", "pw");
		assertArrayEquals(ZipExtractorTest.TEXT, Files.readAllBytes(new File(zip.getParent(), "out/sub/b.txt").toPath()));
		assertTrue(new File(zip.getParent(), "out/empty").isDirectory());
	}
}
