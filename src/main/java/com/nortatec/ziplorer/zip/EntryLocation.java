package com.nortatec.ziplorer.zip;

final class EntryLocation
{
	final long headerOffset;	// offset of the local header
	long       dataOffset = -1;	// offset of the entry data, read from the local header when first needed
	
	EntryLocation(long headerOffset)
	{
		this.headerOffset = headerOffset;
	}
}
