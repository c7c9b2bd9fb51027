/*
 * Tests the byte conversions of Convert: numbers are written and read big-endian at a given
 * offset, strings as their character bytes, and checkSum XORs a run of bytes.
 */
package com.calraren.lib.dataprocess.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertTest {

	@Test
	public void numbersAreBigEndianAtTheirStart() {
		byte[] b = new byte[12];
		assertEquals(2, Convert.short2Byte((short) -2, b, 1));
		assertEquals(4, Convert.int2Byte(0x01020304, b, 3));
		// -2 as a short is FF FE at offset 1, and 0x01020304 lands most significant byte first at
		// offset 3; each write returns the number of bytes written.
		assertArrayEquals(new byte[] { 0, (byte) 0xFF, (byte) 0xFE, 1, 2, 3, 4, 0, 0, 0, 0, 0 }, b);
		assertEquals(-2, Convert.byte2Short(b, 1));
		assertEquals(0x01020304, Convert.byte2Int(b, 3));

		byte[] l = { 9, (byte) 0x80, 0, 0, 0, 0, 0, 0, 1 };
		// Eight bytes from offset 1, with the top bit set, read back as a negative long.
		assertEquals(0x8000000000000001L, Convert.byte2Long(l, 1));

		Convert.int2Byte(Float.floatToIntBits(-12.5f), b, 0);
		assertEquals(-12.5f, Convert.byte2Float(b, 0), 0f);

		long bits = Double.doubleToLongBits(116.397128);
		// A double is laid out as its high 32 bits, then its low 32 bits, and read back from
		// offset 2.
		Convert.int2Byte((int) (bits >>> 32), b, 2);
		Convert.int2Byte((int) bits, b, 6);
		assertEquals(116.397128, Convert.byte2Double(b, 2), 0);
	}

	@Test
	public void stringsWriteTheirCharsAndNothingWhenNullOrEmpty() {
		byte[] b = { 7, 7, 7, 7 };
		assertEquals(0, Convert.string2Byte(null, b, 0));
		assertEquals(0, Convert.string2Byte("", b, 0));
		assertArrayEquals(new byte[] { 7, 7, 7, 7 }, b);

		assertEquals(2, Convert.string2Byte("NE", b, 1));
		assertArrayEquals(new byte[] { 7, 'N', 'E', 7 }, b);
		assertEquals("NE", Convert.byte2String(b, 1, 2));
	}

	@Test
	public void checkSumIsTheXorOfTheRange() {
		byte[] b = { (byte) 0xFA, 0x01, 0x02, 0x04, (byte) 0x80 };
		// Four bytes from offset 1: 01 ^ 02 ^ 04 ^ 80 = 87, with the leading FA outside the range.
		// A count of 0 gives 0.
		assertEquals((byte) 0x87, Convert.checkSum(b, 1, 4));
		assertEquals(0, Convert.checkSum(b, 2, 0));
	}
}
