/*
 * Maps entry names to their entry and location, keeping insertion order so entries() lists them as
 * they were added.
 */
package com.nortatec.ziplorer.zip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

/**
 *   entries of an archive by name, in central directory order
 */
final class EntryTable
{
	private final LinkedHashMap<String,EntryHolder> holders = new LinkedHashMap<String,EntryHolder>();
	
	void add(ZipEntry entry,EntryLocation location)
	{
		EntryHolder holder = new EntryHolder();
		holder.entry = entry;
		holder.location = location;
		// A repeated name replaces the earlier holder but keeps its first position in the order.
		holders.put(entry.getName(),holder);
	}
	
	EntryLocation find(String name)
	{
		EntryHolder holder = holders.get(name);
		// An unknown name gives null.
		return holder == null ? null : holder.location;
	}
	
	Enumeration<ZipEntry> entries()
	{
		ArrayList<ZipEntry> list = new ArrayList<ZipEntry>(holders.size());
		for (EntryHolder holder : holders.values())
			list.add(holder.entry);
		return Collections.enumeration(list);
	}
}
