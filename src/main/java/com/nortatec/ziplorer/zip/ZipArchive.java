/*
 * Opens an archive read-only, finds the end-of-central-directory record, and loads each central
 * directory record into an EntryTable of entries and local header offsets. getInputStream returns
 * a stored or raw-deflate stream for one entry, decrypting it when the entry is flagged encrypted;
 * this needs setPassword first. The file stays open until close.
 */
package com.nortatec.ziplorer.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipException;

/**
 *   reads a zip archive; entry names are decoded with the given charset (UTF-8 when the entry's flag 11 says so)
 */
public final class ZipArchive
{
	RandomAccessFile archiveFile;
	byte[]           password;
	EntryTable       entryLocations = new EntryTable();
	
	public ZipArchive(String path,String charset) throws IOException
	{
		archiveFile = new RandomAccessFile(path,"r");
		// end of central directory record: 22 bytes, followed by a comment of up to 65535 bytes
		long length = archiveFile.length();
		// The tail covers the longest possible comment, or the whole file if it is shorter;
		// scanning back from the last spot a 22-byte record fits finds the signature nearest the
		// end.
		byte[] tail = new byte[(int)Math.min(length,65535 + 22)];
		archiveFile.seek(length - tail.length);
		archiveFile.readFully(tail);
		int end = tail.length - 22;
		while (end >= 0 && u32(tail,end) != 0x06054b50L)
			end--;
		// A file under 22 bytes, or one with no signature in the tail, leaves end below 0.
		if (end < 0)
		{
			archiveFile.close();
			throw new ZipException("not a zip archive: "+path);
		}
		// Offsets 12 and 16 of the record hold the central directory's size and its start offset.
		byte[] cd = new byte[(int)u32(tail,end + 12)];
		archiveFile.seek(u32(tail,end + 16));
		archiveFile.readFully(cd);
		for (int p = 0; p < cd.length; )
		{
			if (u32(cd,p) != 0x02014b50L)
				throw new ZipException("bad central directory: "+path);
			int flags = u16(cd,p + 8);
			int nameLen = u16(cd,p + 28), extraLen = u16(cd,p + 30), commentLen = u16(cd,p + 32);
			String cs = (flags & 0x800) != 0 ? "UTF-8" : charset;
			ZipEntry e = new ZipEntry(new String(cd,p + 46,nameLen,cs));
			e.hostSystem = cd[p + 5] & 0xFF;
			e.flags = flags;
			e.method = u16(cd,p + 10);
			e.time = fromDosTime(u32(cd,p + 12));
			e.crc = u32(cd,p + 16);
			e.compressedSize = u32(cd,p + 20);
			e.size = u32(cd,p + 24);
			e.internalAttributes = u16(cd,p + 36);
			e.externalAttributes = u32(cd,p + 38);
			EntryLocation location = new EntryLocation(u32(cd,p + 42));
			// The name, extra field and comment follow the fixed 46-byte header; p steps past each
			// in turn.
			p += 46 + nameLen;
			e.centralExtra = Arrays.copyOfRange(cd,p,p + extraLen);
			p += extraLen;
			if (commentLen > 0)
				e.comment = new String(cd,p,commentLen,cs);
			p += commentLen;
			entryLocations.add(e,location);
		}
	}
	
	static int u16(byte[] b,int off)
	{
		// Little-endian: bytes 0x34, 0x12 give 0x1234.
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
	}
	
	static long u32(byte[] b,int off)
	{
		return (u16(b,off) | (long)u16(b,off + 2) << 16);
	}
	
	/**
	 *   MS-DOS time to milliseconds, the inverse of ZipOutput.toDosTime
	 */
	private static long fromDosTime(long t)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		// Bits from the top: year since 1980, month 1-12 (Calendar months start at 0, hence the
		// -1), day, hour, minute, and seconds stored halved, which (t << 1) & 62 doubles.
		c.set((int)(t >> 25) + 1980,(int)(t >> 21 & 15) - 1,(int)(t >> 16 & 31),(int)(t >> 11 & 31),(int)(t >> 5 & 63),(int)(t << 1 & 62));
		return c.getTimeInMillis();
	}
	
	public Enumeration<ZipEntry> entries()
	{
		return entryLocations.entries();
	}
	
	public void setPassword(byte[] password)
	{
		this.password = password;
	}
	
	/**
	 *   an encrypted entry is checked against the password here: ZipPasswordException when it is wrong or missing
	 */
	public InputStream getInputStream(ZipEntry entry) throws IOException
	{
		int method = entry.getMethod();
		if (method != 0 && method != 8)
			throw new ZipException("unsupported compression method "+method+": "+entry.getName());
		InputStream in = entry.isEncrypted() ? new DecryptingEntryStream(this,entry) : new ZipEntryStream(this,entry,0);
		if (method == 0)
			return in;
		// The true flag selects raw deflate data with no zlib wrapper. The close override ends
		// this Inflater, because InflaterInputStream does not end one it was given.
		return new InflaterInputStream(in,new Inflater(true),2048)
		{
			public void close() throws IOException
			{
				super.close();
				inf.end();
			}
		};
	}
	
	void initDecryption(RandomAccessFile file,int checkByte,byte[] password,ZipCipher cipher) throws IOException
	{
		if (password == null)
			throw new ZipPasswordException("password required");
		cipher.init(password);
		byte[] header = new byte[12];
		// Reads from the file's current position, so the file must already sit at the entry data.
		// Every header byte is decrypted to advance the keys, but only the last one is checked.
		file.readFully(header);
		int last = 0;
		for (byte b : header)
			last = decryptByte(cipher,b);
		if (last != (checkByte & 0xFF))
			throw new ZipPasswordException("wrong password");
	}
	
	int decryptByte(ZipCipher cipher,int c)
	{
		return cipher.decrypt(c);
	}
	
	public void close()
	{
		try
		{
			// A failure while closing is ignored.
			archiveFile.close();
		}
		catch (IOException e)
		{
		}
	}
}
