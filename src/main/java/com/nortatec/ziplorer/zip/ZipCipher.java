/*
 * Keeps the three rolling keys of the traditional scheme. init seeds them from a password, and
 * each byte that is encrypted or decrypted feeds its plaintext back through update, so both sides
 * must process the same bytes in the same order.
 */
package com.nortatec.ziplorer.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 *   traditional PKWARE encryption
 */
final class ZipCipher
{
	private static final int[] CRC_TABLE = new int[256];
	/**
	 * Builds the standard CRC-32 lookup table, with one entry per byte value.
	 */
	static
	{
		for (int n = 0; n < 256; n++)
		{
			int c = n;
			for (int k = 0; k < 8; k++)
				c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
			CRC_TABLE[n] = c;
		}
	}
	
	private int key0, key1, key2;
	private final SecureRandom random = new SecureRandom();
	
	void init(byte[] password)
	{
		key0 = 0x12345678;
		key1 = 0x23456789;
		key2 = 0x34567890;
		for (byte b : password)
			update(b & 0xFF);
	}
	
	private void update(int b)
	{
		key0 = CRC_TABLE[(key0 ^ b) & 0xFF] ^ (key0 >>> 8);
		key1 = (key1 + (key0 & 0xFF)) * 134775813 + 1;
		key2 = CRC_TABLE[(key2 ^ (key1 >>> 24)) & 0xFF] ^ (key2 >>> 8);
	}
	
	private int streamByte()
	{
		int t = (key2 | 2) & 0xFFFF;
		return ((t * (t ^ 1)) >>> 8) & 0xFF;
	}
	
	int encrypt(byte b)
	{
		int p = b & 0xFF;
		int c = p ^ streamByte();
		update(p);
		return c;
	}
	
	int decrypt(int c)
	{
		int p = (c & 0xFF) ^ streamByte();
		update(p);
		return p;
	}
	
	/**
	 *   starts a new entry with the key and writes its 12-byte encryption header; the last byte is the check byte
	 */
	void writeHeader(byte[] key,int crc,OutputStream out) throws IOException
	{
		init(key);
		byte[] header = new byte[12];
		random.nextBytes(header);
		// Only the final byte is fixed, set to the top byte of the CRC, so a reader can check a
		// password against it.
		header[11] = (byte)(crc >>> 24);
		for (byte b : header)
			out.write(encrypt(b));
	}
}
