package com.nortatec.ziplorer.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

/**
 *   raw data of an entry, read from the archive's shared file; skip bytes at the start are passed over
 */
class ZipEntryStream extends InputStream
{
	private final RandomAccessFile file;
	private long position;
	private long remaining;
	
	ZipEntryStream(ZipArchive archive,ZipEntry entry,int skip) throws IOException
	{
		file = archive.archiveFile;
		EntryLocation loc = archive.entryLocations.find(entry.getName());
		synchronized (file)
		{
			if (loc.dataOffset < 0)
			{
				byte[] header = new byte[30];
				file.seek(loc.headerOffset);
				file.readFully(header);
				if (ZipArchive.u32(header,0) != 0x04034b50L)
					throw new ZipException("bad local header for entry "+entry.getName());
				loc.dataOffset = loc.headerOffset + 30 + ZipArchive.u16(header,26) + ZipArchive.u16(header,28);
			}
		}
		position = loc.dataOffset + skip;
		remaining = entry.getCompressedSize() - skip;
	}
	
	public int read() throws IOException
	{
		byte[] one = new byte[1];
		return readRaw(one,0,1) <= 0 ? -1 : one[0] & 0xFF;
	}
	
	public int read(byte[] buffer,int offset,int count) throws IOException
	{
		return readRaw(buffer,offset,count);
	}
	
	// not overridable, so that a subclass's read(byte[],...) is not run twice by read()
	private int readRaw(byte[] buffer,int offset,int count) throws IOException
	{
		if (remaining <= 0)
			return -1;
		int n;
		synchronized (file)
		{
			file.seek(position);
			n = file.read(buffer,offset,(int)Math.min(count,remaining));
		}
		if (n > 0)
		{
			position += n;
			remaining -= n;
		}
		return n;
	}
}
