/*
 * Checks the lines that EPLIConversion.main prints, and a few conversions at their limits. Among
 * them are a NaN in Precision, bit strings cut or padded by toBitN, bytes laid over a string by
 * fromBytes, and narrowing to float and int while SIZE is enabled, which the last test turns off
 * again in finally.
 */
package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.util.BitSet;

import org.junit.jupiter.api.Test;

import com.welbenex.epli.runtime.Condition.CONDITION;

class EPLIConversionTest {

	@Test
	void mainPrintsThePrecisionLines() {
		String[] lines = ArrayTest.capture(() -> EPLIConversion.main(new String[0])).split("\n");
		String[] values = { "123456.123456", "123456.123456", "123456.123", "56.12", "0.1234", "63", "7", "5", "5", "89.12",
				"456789123456789", "000000089.12000" };
		assertEquals(14, lines.length);
		for (int i = 0; i < values.length; i++)
			assertTrue(lines[i + 1].endsWith("=" + values[i]), lines[i + 1]);
		assertEquals("1/3 = 0.333", lines[13]);
	}

	@Test
	void sizeChecksAndBitStrings() {
		assertThrows(Condition.class, () -> EPLIConversion.Precision(Double.NaN, 20, 0));
		assertEquals(0L, EPLIConversion.Precision(Long.MIN_VALUE, 3, 0));
		// Keeping two bits of "1101" yields bits 0 and 1 set (long 3), while widening "11" to four
		// bits yields bits 2 and 3 set (long 12).
		assertEquals(BitSet.valueOf(new long[] { 3 }), EPLIConversion.toBitN("1101", 2));
		assertEquals(BitSet.valueOf(new long[] { 12 }), EPLIConversion.toBitN("11", 4));
		// The result keeps the three-character length of the first argument, with a blank where
		// the two bytes run out.
		assertEquals("AB ", EPLIConversion.fromBytes("xyz", new byte[] { 'A', 'B' }));
		Condition.Enable(CONDITION.SIZE, true);
		try {
			assertEquals(-1f, EPLIConversion.floatValue(-1.0));
			// A value of 2^40 does not fit, and the message names the target type.
			Condition e = assertThrows(Condition.class, () -> EPLIConversion.intValue(1L << 40));
			assertTrue(e.getMessage().contains("FIXED BIN(31)"), e.getMessage());
		} finally {
			Condition.Enable(CONDITION.SIZE, false);
		}
	}
}
