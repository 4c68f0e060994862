/*
 * Reads an encrypted entry by decrypting each byte that ZipEntryStream returns, using a ZipCipher
 * of its own that is set up at construction from the archive password.
 */
package com.nortatec.ziplorer.zip;

import java.io.IOException;

final class DecryptingEntryStream extends ZipEntryStream
{
	final ZipArchive archive;
	final ZipCipher cipher = new ZipCipher();	// this entry's own decryption keys
	
	DecryptingEntryStream(ZipArchive archive,ZipEntry entry) throws IOException
	{
		super(archive,entry,12);
		this.archive = archive;
		// password check byte: from the DOS time when a data descriptor is used, else from the CRC
		int checkByte = (entry.getFlags() & 8) != 0 ? (ZipOutput.toDosTime(entry.getTime()) & 0xFFFF) >>> 8 : (int)(entry.getCrc() >>> 24);
		EntryLocation loc = archive.entryLocations.find(entry.getName());
		// The seek and initDecryption share the archive file's position, so both run under its
		// lock to stop other readers from moving it in between.
		synchronized (archive.archiveFile)
      {
      	archive.archiveFile.seek(loc.dataOffset);
      	archive.initDecryption(archive.archiveFile,checkByte,archive.password,cipher);
      }
	}
	
	public final int read() throws IOException
	{
		int r = super.read();
		return r == -1 ? -1 : archive.decryptByte(cipher,r);
	}
	
	public final int read(byte[] buffer,int offset,int count) throws IOException
	{
		int ret;
		ret = super.read(buffer,offset,count);
		// Decrypts only the bytes actually read; -1 at end of stream skips the loop and is
		// returned as is.
		for (int i=0;i<ret;i++,offset++)
			buffer[offset] = (byte)archive.decryptByte(cipher,buffer[offset]);
		return ret;
	}
	
}
