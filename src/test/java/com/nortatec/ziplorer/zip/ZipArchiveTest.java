/*
 * Checks ZipArchive reading in three ways. Entry names must decode in the chosen charset.
 * Encrypted entries must read back with a password, both where ZipOutput wrote them with or
 * without a data descriptor and where storedEncrypted built the archive byte by byte. A wrong or
 * missing password must be refused.
 */
package com.nortatec.ziplorer.zip;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nortatec.ziplorer.archive.ZipExtractor;

public class ZipArchiveTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Each repeat is 20 bytes of UTF-8 (three 3-byte syllables plus 11 ASCII bytes), so TEXT is
	 * 6000 bytes.
	 */
	static final byte[] TEXT = "가나다 hello zip ".repeat(300).getBytes(Charset.forName("UTF-8"));
	
	static ArrayList<String> names(ZipArchive a)
	{
		ArrayList<String> list = new ArrayList<String>();
		for (ZipEntry e : Collections.list(a.entries()))
			list.add(e.getName());
		return list;
	}
	
	static long crc(byte[] b)
	{
		CRC32 c = new CRC32();
		c.update(b);
		return c.getValue();
	}
	
	@Test
	public void listsNamesInChosenCharset() throws Exception
	{
		File utf = tmp.newFile("utf.zip"), euc = tmp.newFile("euc.zip");
		ZipOutput out = new ZipOutput(new FileOutputStream(utf));
		out.setEncoding("utf-8");
		out.putNextEntry(new ZipEntry("폴더/파일.txt"));
		out.write(TEXT, 0, TEXT.length);
		out.close();
		// The second archive is written by java.util.zip with EUC-KR names, including an explicit
		// directory entry.
		ZipOutputStream jout = new ZipOutputStream(new FileOutputStream(euc), Charset.forName("EUC-KR"));
		jout.putNextEntry(new java.util.zip.ZipEntry("한글/"));
		jout.putNextEntry(new java.util.zip.ZipEntry("한글/문서.txt"));
		jout.close();
		assertEquals(Collections.singletonList("폴더/파일.txt"), names(new ZipArchive(utf.getPath(), "utf-8")));
		ZipArchive a = new ZipArchive(euc.getPath(), "euc-kr");
		assertEquals(java.util.Arrays.asList("한글/", "한글/문서.txt"), names(a));
		// The trailing slash is what marks 한글/ as a directory.
		assertTrue(Collections.list(a.entries()).get(0).isDirectory());
	}
	
	/** a stored entry encrypted as common zip tools do: CRC of the plain data, check byte from the CRC (flags 1) */
	File storedEncrypted(String pw) throws Exception
	{
		long crc = crc(TEXT);
		// The 12-byte encryption header comes before the data, so the compressed size is 12 bytes
		// more than TEXT.
		byte[] data = new byte[12 + TEXT.length], name = "s.txt".getBytes();
		data[11] = (byte)(crc >>> 24);
		System.arraycopy(TEXT, 0, data, 12, TEXT.length);
		ZipCipher c = new ZipCipher();
		c.init(pw.getBytes());
		// The header and the data both pass through one ZipCipher keyed with pw, header first,
		// which is the order a reader decrypts them in.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)c.encrypt(data[i]);
		// 98 bytes of fixed fields: a 30-byte local header, a 46-byte central directory record and
		// a 22-byte end record, plus the name written twice.
		ByteBuffer b = ByteBuffer.allocate(98 + 2 * name.length + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0x04034b50).putShort((short)10).putShort((short)1).putShort((short)0).putInt(0x5A210000)
			.putInt((int)crc).putInt(data.length).putInt(TEXT.length).putShort((short)name.length).putShort((short)0).put(name).put(data);
		int cd = b.position();
		// The two putLong(0) calls fill the extra and comment lengths, disk number, attributes,
		// and a local header offset of 0.
		b.putInt(0x02014b50).putShort((short)20).putShort((short)10).putShort((short)1).putShort((short)0).putInt(0x5A210000)
			.putInt((int)crc).putInt(data.length).putInt(TEXT.length).putShort((short)name.length).putLong(0).putLong(0).put(name);
		int end = b.position();
		// The end record holds one entry, the directory's size and offset, and an empty comment.
		b.putInt(0x06054b50).putInt(0).putShort((short)1).putShort((short)1).putInt(end - cd).putInt(cd).putShort((short)0);
		File f = tmp.newFile("stored.zip");
		Files.write(f.toPath(), b.array());
		return f;
	}
	
	@Test
	public void readsEncryptedEntriesWithAndWithoutDataDescriptor() throws Exception
	{
		File f = tmp.newFile("enc.zip");
		ZipOutput out = new ZipOutput(new FileOutputStream(f));
		out.setKey("pw".getBytes());
		out.putNextEntry(new ZipEntry("d.txt"));	// deflated, data descriptor: flags 9
		out.write(TEXT, 0, TEXT.length);
		ZipEntry s = new ZipEntry("s.txt");	// stored: flags 1
		s.setMethod(0);
		s.setSize(TEXT.length);
		s.setCrc(crc(TEXT));
		out.putNextEntry(s);
		out.write(TEXT, 0, TEXT.length);
		out.close();
		for (File zip : new File[] { f, storedEncrypted("pw") })
		{
			ZipArchive a = new ZipArchive(zip.getPath(), "utf-8");
			a.setPassword("pw".getBytes());
			for (ZipEntry e : Collections.list(a.entries()))
			{
				assertTrue(e.isEncrypted());
				assertArrayEquals(TEXT, a.getInputStream(e).readAllBytes());
			}
		}
		// Both entries' streams are opened before either is read.
		ZipArchive a = new ZipArchive(f.getPath(), "utf-8");	// both entries open at once
		a.setPassword("pw".getBytes());
		ArrayList<ZipEntry> both = Collections.list(a.entries());
		InputStream d = a.getInputStream(both.get(0)), s2 = a.getInputStream(both.get(1));
		assertArrayEquals(TEXT, d.readAllBytes());
		assertArrayEquals(TEXT, s2.readAllBytes());
	}
	
	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		File f = storedEncrypted("pw");
		assertFalse(new ZipExtractor(f.getParent(), f.getName(), "utf-8").verifyPassword("wrong"));
		assertTrue(new ZipExtractor(f.getParent(), f.getName(), "utf-8").verifyPassword("pw"));
		ZipArchive a = new ZipArchive(f.getPath(), "utf-8");
		try
		{
			// No password was set, so opening the encrypted entry has to throw
			// ZipPasswordException.
			a.getInputStream(a.entries().nextElement());
			fail("no password");
		}
		catch (ZipPasswordException expected)
		{
		}
	}
}
