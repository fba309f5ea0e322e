/*
 * Checks EPLIConversion's numeric, bit-string, hex and byte conversions against fixed expected
 * values, including the text printed by its main method. The SIZE condition is switched on only
 * inside a try, and its finally switches it off again, so the rest of the suite runs with SIZE
 * disabled.
 */
package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.BitSet;
import java.util.Locale;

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
		// The expected sets fit the first character going to the highest of the n bits, with short
		// strings filled on the right: "1101" cut to 2 bits keeps "11", bits 1 and 0, value 3;
		// "11" in 4 bits sets bits 3 and 2, value 12.
		assertEquals(BitSet.valueOf(new long[] { 3 }), EPLIConversion.toBitN("1101", 2));
		assertEquals(BitSet.valueOf(new long[] { 12 }), EPLIConversion.toBitN("11", 4));
		// The result has the length of the first argument, padded with a blank, and each byte
		// becomes the char with the same unsigned value, so 0xE9 gives é.
		assertEquals("AB ", EPLIConversion.fromBytes("xyz", new byte[] { 'A', 'B' }));
		assertEquals("\u00e9B ", EPLIConversion.fromBytes("xyz", new byte[] { (byte) 0xE9, 'B' }));
		assertEquals(BitSet.valueOf(new long[] { 256 }), EPLIConversion.toBitN(BigInteger.valueOf(256)));
		BitSet bits = BitSet.valueOf(new long[] { 15 });
		assertEquals(BitSet.valueOf(new long[] { 3 }), EPLIConversion.toBitN((Object) bits, 2));
		// The source BitSet must come back unchanged, so the two-bit result may not be made by
		// cutting the argument in place.
		assertEquals(BitSet.valueOf(new long[] { 15 }), bits);
		assertEquals(0, EPLIConversion.toshort(new BitSet()));
		// Lowercase hex digits are accepted as well as uppercase ones.
		assertEquals("Jk", EPLIConversion.hexToString("'4A6b'X"));
		// SIZE is on only for the checks below; 1L << 40 lies outside the 31-bit range that the
		// message names.
		Condition.Enable(CONDITION.SIZE, true);
		try {
			assertThrows(Condition.class, () -> EPLIConversion.toshort(BitSet.valueOf(new long[] { 0, 1 })));
			assertEquals(-1f, EPLIConversion.floatValue(-1.0));
			Condition e = assertThrows(Condition.class, () -> EPLIConversion.intValue(1L << 40));
			assertTrue(e.getMessage().contains("FIXED BIN(31)"), e.getMessage());
		} finally {
			Condition.Enable(CONDITION.SIZE, false);
		}
	}

	@Test
	void wideValuesKeepTheirHighDigits() {
		BigInteger big = BigInteger.ONE.shiftLeft(40);
		assertEquals(new BigDecimal(big), EPLIConversion.toBigDecimal(big));
		assertEquals(new BigDecimal("2.5"), EPLIConversion.toBigDecimal(new BigDecimal("2.5"))); // and a fraction stays
		assertEquals(new BigDecimal(big), EPLIConversion.toBigDecimal(big, 15, 0));
		assertEquals(1L << 40, EPLIConversion.toPicture(big, "9(15)").longValue());
		assertEquals(big, EPLIConversion.toBigInteger(FixedBin.valueOf(1L << 40)));
		// A nonzero fraction and a value wider than 31 bits must both count as nonzero divisors.
		assertDoesNotThrow(() -> EPLIConversion.CheckZeroDivide(FixedBin.valueOf(0.5)));
		assertDoesNotThrow(() -> EPLIConversion.CheckZeroDivide(big));
	}

	@Test
	void precisionKeepsTheSignAndReadsItsOwnText() {
		// The expected result keeps the minus sign of the input.
		assertEquals(new BigDecimal("-2345"), EPLIConversion.Precision(new BigDecimal("-12345"), 10, 0));
		Locale locale = Locale.getDefault();
		// GERMANY writes a decimal comma; the default locale is restored in finally so later tests
		// see the original.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(1.5, EPLIConversion.Precision(1.5, 20, 20));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
