/*
 * Pairs a ZipEntry with its EntryLocation in one mutable holder.
 */
package com.nortatec.ziplorer.zip;

final class EntryHolder
{
	ZipEntry     entry;
	EntryLocation location;
}
