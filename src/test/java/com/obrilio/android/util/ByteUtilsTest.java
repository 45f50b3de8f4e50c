package com.obrilio.android.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The byte layout of the position packets' numbers: most significant byte first, as the home base
 * reads the fleet id (4 bytes) and box id (2 bytes) of the packet header.
 */
public class ByteUtilsTest {

	@Test
	public void numbersAreWrittenMostSignificantByteFirstAtTheirOffset() {
		byte[] header = new byte[10];
		ByteUtils.writeInt(0x01020304, header, 2);
		ByteUtils.writeShort(0x0506, header, 6);
		assertArrayEquals(new byte[] {0, 0, 1, 2, 3, 4, 5, 6, 0, 0}, header);

		// only the low bytes of a value are written, and negative values keep their sign bits
		byte[] data = new byte[6];
		ByteUtils.writeInt(-2, data, 0);
		ByteUtils.writeShort(0x12345, data, 4);
		assertArrayEquals(new byte[] {-1, -1, -1, -2, 0x23, 0x45}, data);
	}
}
