package com.obrilio.android.util;

/**
 * Writes numbers into byte buffers in network byte order (big-endian, most significant byte
 * first).
 */
public final class ByteUtils
{
	/**
	 * Writes the low 4 bytes of value at buffer[offset..offset+3].
	 */
	public static void writeInt(int value, byte[] buffer, int offset)
	{
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >>> 16);
		buffer[offset + 2] = (byte) (value >>> 8);
		buffer[offset + 3] = (byte) value;
	}

	/**
	 * Writes the low 2 bytes of value at buffer[offset..offset+1].
	 */
	public static void writeShort(int value, byte[] buffer, int offset)
	{
		buffer[offset] = (byte) (value >>> 8);
		buffer[offset + 1] = (byte) value;
	}
}
