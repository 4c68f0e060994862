/*
 * Writes a ZIP archive to the wrapped stream one entry at a time. putNextEntry closes any open
 * entry and emits the local header. write then feeds the entry data either through a raw-deflate
 * Deflater or straight out. closeEntry drains the deflater and appends a data descriptor. When a
 * key is set, entry bytes pass through ZipCipher after a 12-byte encryption header. bytesWritten
 * must track every byte sent to out, because it supplies the header offsets and the central
 * directory position that close writes after listing all entries.
 */
package com.nortatec.ziplorer.zip;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipException;

public final class ZipOutput extends FilterOutputStream
{
	private String         archiveComment = "";
	private int            compressionLevel = Deflater.DEFAULT_COMPRESSION;
	private boolean        levelPending = false;
	private int            defaultMethod = 8;
	private List<ZipEntry> entries = new LinkedList<ZipEntry>();
	private CRC32          crc = new CRC32();
	/**
	 * Running offset into the archive. Each write to out must be matched by an addition here, or
	 * the header offsets and the central directory position go wrong.
	 */
	private long           bytesWritten = 0;
	/**
	 * Offset where the current entry's data begins, including any encryption header; STORED
	 * entries check their compressed size against bytesWritten minus this value.
	 */
	private long           dataStart = 0;
	private long           centralDirStart = 0;
	private long 					 centralDirSize = 0;
	private ZipEntry       currentEntry;
	private String         encoding = null;
	
	
	protected byte[]       encryptionKey;
	protected ZipCipher    cipher;
	/**
	 * nowrap is true, so output is raw deflate without a zlib header or trailer, as ZIP entries
	 * need; the one instance is reset and reused for every entry.
	 */
	protected Deflater     deflater = new Deflater(Deflater.DEFAULT_COMPRESSION,true);
	
	/**
	 * Keyed by entry name, so a later entry with the same name replaces the earlier offset that
	 * close writes into the central directory.
	 */
	private Map<String,EntryLocation> entryOffsets = new HashMap<String,EntryLocation>();
	
	
	public ZipOutput(OutputStream out)
	{
		super(out);
		encoding = null;
	}
	
	/**
	 *   milliseconds 시간을 MS-DOS 시간형식으로 변경함
	 */
	protected static int toDosTime(long milliSeconds)
	{
		int zipTime;
		Calendar calndt = Calendar.getInstance();
		calndt.setTimeInMillis(milliSeconds);
		int year = calndt.get(Calendar.YEAR); 
		// Packs the DOS layout: years since 1980 in bits 25–31, month 1–12 in bits 21–24, day in
		// 16–20, hour in 11–15, minute in 5–10, and seconds halved in 0–4. So 10:30:45 gives a low
		// half of (10<<11)|(30<<5)|22 = 21462. Years before 1980 can't be stored and are clamped
		// to month 1, day 1.
		if (year < 1980)
		{
			zipTime = 0x210000;	// 1980-01-01 00:00:00
		}
		else
		{
			zipTime = ((year - 1980) << 25) |
								((calndt.get(Calendar.MONTH) + 1) << 21) |
								(calndt.get(Calendar.DATE) << 16) |
								(calndt.get(Calendar.HOUR_OF_DAY) << 11) |
								(calndt.get(Calendar.MINUTE) << 5) |
								(calndt.get(Calendar.SECOND) >> 1);
		}
		return zipTime;
	}
	
	private void writeShort(int s) throws IOException
	{
		out.write(s >>> 0 & 0xFF);
		out.write(s >>> 8 & 0xFF);
	}
	
	private byte[] buffer = new byte[512];
	
	// writes entry data, encrypting it when a key is set
	private void writeEntryBytes(byte[] buf, int offset, int len) throws IOException {
		if (encryptionKey != null) {
			for ( int i = 0; i < len; i++, offset++ ) {
				out.write( cipher.encrypt( buf[offset] ) );
			}
		} else {
			out.write(buf, offset, len);
		}
	}
	
	// writes the next block of deflated output
	private void deflateBlock() throws IOException {
		int size = deflater.deflate(buffer, 0, buffer.length);
		if (size > 0) {
			writeEntryBytes(buffer, 0, size);
		}
	}
	
	private void writeInt(int s) throws IOException
	{
		out.write(s >>> 0 & 0xFF);
		out.write(s >>> 8 & 0xFF);
		out.write(s >>> 16 & 0xFF);
		out.write(s >>> 24 & 0xFF);
	}
	
	private void writeUnsignedInt(long s) throws IOException
	{
		out.write((int)(s >>> 0 & 0xFF));
		out.write((int)(s >>> 8 & 0xFF));
		out.write((int)(s >>> 16 & 0xFF));
		out.write((int)(s >>> 24 & 0xFF));
	}
	
	private void writeBytes(byte[] b) throws IOException
	{
		out.write(b,0,b.length);
	}
	
	private byte[] encodeName(String name) throws ZipException
	{
		try
		{
			return encoding == null ? name.getBytes() : name.getBytes(encoding);
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new ZipException(uee.getMessage());
		}
	}
	
	
	/**
	 * Ends the current zip file entry and flushes its contents, and prepares for the next
	 * entry. This method doesn't need to be called for the last written entry - close()
	 * closes the current entry automatically if necessary.
	 * @throws IOException I/O error occur
	 */
	public final void closeEntry() throws IOException
	{
		if (currentEntry != null) 
		{
			long crc = this.crc.getValue();
	    this.crc.reset();
			
			long comprSize = 0;
			
			if (currentEntry.getMethod() == 8)
			{
				
				deflater.finish();		
				while (!deflater.finished())
				{
					deflateBlock();
				}
				currentEntry.setSize(deflater.getBytesRead());
				comprSize = deflater.getBytesWritten();
				if (encryptionKey == null) {
					currentEntry.setCompressedSize(comprSize);
				} else {
					// The 12-byte encryption header sits before the deflated data and counts
					// toward the compressed size, so 500 deflated bytes are recorded as 512.
					currentEntry.setCompressedSize(12 + comprSize);
				}
				currentEntry.setCrc(crc);
				
				deflater.reset();
				bytesWritten += comprSize;
			}
			else
			{
				// STORED entries declared their CRC and sizes up front in the local header, so the
				// data actually written must match. With a key, bytesWritten minus dataStart
				// includes the 12 header bytes, which matches the compressed size set in
				// putNextEntry: 100 data bytes give 112 on both sides.
				if (currentEntry.getCrc() != crc)
					throw new ZipException("bad CRC checksum for entry "+currentEntry.getName()+": "+Long.toHexString(currentEntry.getCrc())+" instead of "+Long.toHexString(crc));
				if (currentEntry.getCompressedSize() != (bytesWritten - dataStart))
					throw new ZipException("bad size for entry "+currentEntry.getName()+": "+currentEntry.getCompressedSize()+" instead of "+(bytesWritten-dataStart));
			}
			
			if (currentEntry.getMethod() == 8)
			{
				// Data descriptor of 16 bytes: signature, CRC, compressed size and uncompressed
				// size. Flag bit 3 in the headers announces it for deflated entries.
				writeInt(0x8074b50);
				writeUnsignedInt(currentEntry.getCrc());
				writeUnsignedInt(currentEntry.getCompressedSize());
				writeUnsignedInt(currentEntry.getSize());
				bytesWritten += 16;
			}
			
			currentEntry = null;
		}
	}
	
	public final void putNextEntry(ZipEntry e) throws IOException
	{
		closeEntry();
		currentEntry = e;
		entries.add(currentEntry);
		
		if (currentEntry.getMethod() == -1)
		{
			currentEntry.setMethod(defaultMethod);
		}
		
		if (currentEntry.getTime() == -1)
		{
			currentEntry.setTime(System.currentTimeMillis());
		}
		
		// STORED entries have no data descriptor, so their local header needs the size and CRC
		// before any data; with encryption, the compressed size is 12 bytes larger.
		if (currentEntry.getMethod() == 0)
		{
			long i = currentEntry.getSize();
			if (i == -1)
			{
				throw new ZipException("uncompressed size is required for STORED method when not writing to a file");
			}
			if (currentEntry.getCrc() == -1)
			{
				throw new ZipException("crc checksum is required for STORED method when not writing to a file");
			}
			if (encryptionKey != null) {
				i += 12;
			}
			currentEntry.setCompressedSize(i);
		}
		
		if ((currentEntry.getMethod() == 8) && (levelPending == true))
		{
			deflater.setLevel(compressionLevel);
			levelPending = false;
		}
		
		
		// deflated encrypted entries use the modification time as CRC for the password check
		if ((currentEntry.getMethod() == 8) && (encryptionKey != null))
		{
			// The DOS time is shifted up 16 bits, so the CRC's top byte equals the time's high
			// byte (t & 0xFFFF) >>> 8. That is the same check byte DecryptingEntryStream derives
			// when flag bit 3 is set. closeEntry later replaces this value with the real CRC.
			int t = toDosTime(e.getTime());
			currentEntry.setCrc((((long)t) << 16) & 0xFFFFFFFFL);
		}
		
		EntryLocation location = new EntryLocation(bytesWritten);
		entryOffsets.put(currentEntry.getName(), location);
		
		ZipEntry ze = currentEntry;
		
		// The fixed part of the local header is 30 bytes: signature 4, version 2, flags 2, method
		// 2, DOS time 4, CRC and sizes 12, name length 2, extra length 2.
		writeInt(0x4034b50);	// 4bytes signature
		bytesWritten += 4;
		
		int flags = 0;
		if ((ze.getMethod() == 8))
		{
			writeShort(0x0014);
			flags |= 8;		// CRC, compressed size and uncompressed size are written into the data descriptor
		}
		else
		{
			writeShort(0x000a);
		}
		bytesWritten += 2;	// 2BYTE version
		if (encryptionKey != null) {
			flags |= 1;
		}
		writeShort(flags);
		bytesWritten += 2;	// 2BYTE general bit flag
		writeShort(ze.getMethod());
		bytesWritten += 2;	// 2BYTE compression method
		writeInt(toDosTime(ze.getTime()));
		bytesWritten += 4;	// 4BYTE last modification time
		
		if (ze.getMethod() == 8)
		{
			// The CRC and sizes of deflated data aren't known yet; the data descriptor written in
			// closeEntry supplies them instead of these zeros.
			writeInt(0);	// 4BYTE CRC-32
			writeInt(0);	// 4BYTE Compressed size
			writeInt(0);	// 4BYTE uncompressed size
		}
		else
		{
			writeUnsignedInt(ze.getCrc());
			writeUnsignedInt(ze.getCompressedSize());
			writeUnsignedInt(ze.getSize());
		}
		bytesWritten += 12;
		
		byte[] entryName = encodeName(ze.getName());	// 2BYTE file name length
		
		if (entryName.length > 0xFFFF)
			throw new IllegalArgumentException("entry name too long");
		
		writeShort(entryName.length);
		bytesWritten += 2;

		// write extra
		byte[] extra = ze.getLocalExtra();
		writeShort(extra.length);
		bytesWritten += 2;

		writeBytes(entryName);
		bytesWritten += entryName.length;
		
		writeBytes(extra);
		bytesWritten += extra.length;
		
		dataStart = bytesWritten;
		
		// encryption header, seeded with the entry's CRC
		if(encryptionKey!=null) {
		 // The header is seeded with the CRC field as it stands now: the real CRC for STORED
		 // entries, and the shifted DOS time for deflated ones.
		 cipher.writeHeader( this.encryptionKey, (int)e.getCrc(), this.out );
		 bytesWritten += 12;
		 if ( currentEntry.getMethod() == 8 ) {
			// added 12 bytes for encryption header 
			e.setSize( e.getSize()+12 );
		}
			
		}
		
	}
	
	
	/**
	   * Set the file NAME encoding (such as "Cp866" to be used for
	   * encoding names and comments in this ZIP file).
	   * @param encoding Encoding used for file names in this ZIP file
	*/
	public final void setEncoding( String encoding )
	{
	   this.encoding = encoding;
	}
	
	/**
	 *   @param key 암호 생성 키
	 */
	public final void setKey( byte[] key )
	{
		this.encryptionKey = key;
		if ((key != null) && (cipher == null))
			cipher = new ZipCipher();
	}
	
	public final void close() throws IOException
	{
		closeEntry();
		
		centralDirStart = bytesWritten;
		
		for (ZipEntry et : entries)
		{
			writeInt(0x2014b50);
			bytesWritten += 4;
			
			writeShort((et.getHostSystem() << 8)|(20 & 0xFF));
			bytesWritten += 2;
			
			int flags = 0;
			if (et.getMethod() == 8)
			{
				writeShort(0x0014);
				flags |= 8;		//CRC-32, compressed size and uncompressed size are written in the data descriptor
			}
			else
			{
				writeShort(10);
			}
			bytesWritten += 2;
			// Uses the key state at the time close runs, so every entry is flagged encrypted
			// exactly when a key is set at that moment.
			if (encryptionKey != null) {
				//암호화
				flags |= 1;
			}
			writeShort(flags);
			bytesWritten += 2;
			
			writeShort(et.getMethod());
			bytesWritten += 2;
			
			writeInt(toDosTime(et.getTime()));
			bytesWritten += 4;
			
			writeUnsignedInt(et.getCrc());
			writeUnsignedInt( et.getCompressedSize() );
			writeUnsignedInt(et.getSize());
			bytesWritten += 12;
			
			byte[] entryNameData = encodeName(et.getName());
			
			if (entryNameData.length > 0xFFFF)
				throw new IllegalArgumentException("entry name too long");
			
			writeShort(entryNameData.length);
			bytesWritten += 2;
			
			byte[] extra = et.getCentralExtra();
			writeShort(extra.length);
			bytesWritten += 2;

			String comment = et.getComment();
			if (comment == null)
				 comment = "";
			byte[] file_comment = encodeName(comment);
			if (file_comment.length > 0xFFFF)
				throw new IllegalArgumentException("invalid entry comment length");
			writeShort(file_comment.length );
			bytesWritten += 2;
			
			writeShort(0x00000000);
			bytesWritten += 2;
			
			writeShort(et.getInternalAttributes());
			bytesWritten += 2;
			
			writeUnsignedInt(et.getExternalAttributes());
			bytesWritten += 4;
			
			writeUnsignedInt(entryOffsets.get(et.getName()).headerOffset);
			bytesWritten += 4;
			
			writeBytes( entryNameData );
			bytesWritten += entryNameData.length;

			writeBytes(extra);
			bytesWritten += extra.length;

			writeBytes(file_comment);
			bytesWritten += file_comment.length;
		}
		
		centralDirSize = bytesWritten - centralDirStart;
		
		// End-of-central-directory record: signature, this disk and the directory's disk (both 0),
		// entry counts for this disk and in total, directory size and start, then the archive
		// comment.
		writeInt(0x6054b50);
		writeShort(0x0000);
		writeShort(0x0000);
		writeShort( entries.size() );
		writeShort( entries.size() );
		writeUnsignedInt(centralDirSize);
		writeUnsignedInt(centralDirStart);
		String comment = archiveComment;
		if (comment == null)
			comment = "";
		byte[] com = encodeName(comment);
		if (com.length > 0xFFFF)
			throw new IllegalArgumentException("invalid comment length");
		writeShort(com.length);
		writeBytes(com);
		
		entries.clear();
		deflater.end();
		if (out != null)
			out.close();
	}
	
	public final void flush() throws IOException
	{
		// Only flushes the underlying stream; input still held inside the deflater leaves only on
		// later writes or in closeEntry.
		if (out != null)
			out.flush();
	}
	
	public final void write(int b) throws IOException
	{
		
		write(new byte[]{(byte)(b&0xFF)}, 0, 1);
	}
	
	public final void write(byte[] b, int offset, int count) throws IOException
	{
		// Requires an open entry from putNextEntry. Deflated input is drained in 512-byte blocks
		// until the deflater needs more, while STORED data goes out directly and is counted at
		// once.
		if (currentEntry.getMethod() == 8)
		{
			if ((count > 0) && (!deflater.finished()))
			{
				deflater.setInput(b, offset, count);
				while (!deflater.needsInput()) {
					deflateBlock();
				}
			}
		}
		else
		{
			writeEntryBytes(b, offset, count);
			bytesWritten += count;
		}
		// The CRC covers the uncompressed, unencrypted input on both paths.
		crc.update(b, offset, count);
	}
	
}
