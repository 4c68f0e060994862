/*
 * Holds one entry's name, time, sizes, CRC, method, flags, attributes, extra fields and comment.
 * The archive reader fills these directly through package access; public callers can only read
 * them, apart from setTime.
 */
package com.nortatec.ziplorer.zip;

/**
 *   an entry of a zip archive; -1 marks a value not known yet
 */
public final class ZipEntry
{
	String name;
	long   time = -1;
	long   size = -1;
	long   compressedSize = -1;
	long   crc = -1;
	int    method = -1;
	int    flags = 0;
	int    hostSystem = 0;	// 0 = MS-DOS/FAT
	int    internalAttributes = 0;
	long   externalAttributes = 0;
	/**
	 * Both extra fields start empty rather than null.
	 */
	byte[] localExtra = new byte[0];
	byte[] centralExtra = new byte[0];
	String comment = null;
	
	public ZipEntry(String name)
	{
		this.name = name;
	}
	
	public String getName() { return name; }
	/**
	 * Whether an entry is a directory comes only from a trailing slash in its name.
	 */
	public boolean isDirectory() { return name.endsWith("/"); }
	/**
	 * Bit 0 of the general-purpose flags marks encryption.
	 */
	public boolean isEncrypted() { return (flags & 1) != 0; }
	public long getTime() { return time; }
	public void setTime(long time) { this.time = time; }
	public long getSize() { return size; }
	void setSize(long size) { this.size = size; }
	long getCompressedSize() { return compressedSize; }
	void setCompressedSize(long size) { compressedSize = size; }
	long getCrc() { return crc; }
	void setCrc(long crc) { this.crc = crc; }
	int getMethod() { return method; }
	void setMethod(int method) { this.method = method; }
	int getFlags() { return flags; }
	int getHostSystem() { return hostSystem; }
	int getInternalAttributes() { return internalAttributes; }
	long getExternalAttributes() { return externalAttributes; }
	byte[] getLocalExtra() { return localExtra; }
	byte[] getCentralExtra() { return centralExtra; }
	String getComment() { return comment; }
}
