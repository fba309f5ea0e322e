/*
 * Checks Picture in both directions. Editing formats numbers into character images under a
 * picture, and de-editing reads images back into numbers. It also covers a picture derived from a
 * plain numeric string, a CONVERSION condition for a non-numeric value, and a high-order digit
 * that is dropped with SIZE off but throws with SIZE on.
 */
package com.welbenex.epli.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import com.welbenex.epli.runtime.Condition.CONDITION;

class PictureTest {

	@Test
	void editsNumbersIntoImages() {
		// Each case holds a picture, a value and the expected image. For example, "ZZ9V99" with
		// 5.5 gives "  550": V is an implied point that is not printed, and Z turns leading zeros
		// into blanks. "9V9" with 1.99 gives "19", so extra fraction digits are dropped, not
		// rounded.
		String[][] cases = { { "ZZ9V99", "5.5", "  550" }, { "$$$9.99", "5", "  $5.00" }, { "$$$9.99", "123.45", "$123.45" },
				{ "S999", "-12", "-012" }, { "999CR", "-5", "005CR" }, { "999CR", "5", "005  " }, { "**9.99", "1.5", "**1.50" },
				{ "9(3),9(3)", "1234", "001,234" }, { "ZZZ", "0", "   " }, { "--9", "-7", " -7" }, { "9V9", "1.99", "19" },
				{ "$$,$$9.99", "1234.5", "$1,234.50" }, { "$$,$$9.99", "5", "    $5.00" } };
		for (String[] c : cases)
			assertEquals(c[2], new Picture(c[0], c[1]).toString(), c[0] + " " + c[1]);
	}

	@Test
	void deEditsImagesBack() {
		// Three images are appended back to back and read back in order, each one under its own
		// picture.
		ByteBuilder bb = new ByteBuilder().append("  550").append("005CR").append("$1,234.50");
		assertEquals(new BigDecimal("5.50"), bb.nextPicture("ZZ9V99").bigDecimalValue());
		assertEquals(new BigDecimal("-5"), bb.nextPicture("999CR").bigDecimalValue());
		assertEquals(new BigDecimal("1234.50"), bb.nextPicture("$9,999.99").bigDecimalValue());
		// Built from a numeric string alone, the picture is derived from the string's shape:
		// "-0012.50" becomes "-9999.99".
		Picture p = new Picture("-0012.50");
		assertEquals("-9999.99", p.getPicture());
		assertEquals(new BigDecimal("-12.50"), p.bigDecimalValue());
		assertFalse(new Picture("AB1").isDecimal());
		assertEquals(CONDITION.CONVERSION, assertThrows(Condition.class, () -> new Picture("999", "1x2")).getCondition());
		// With SIZE off, 123 in a two-digit picture keeps its low digits, "23".
		assertEquals("23", new Picture("99", 123).toString());
		Condition.Enable(CONDITION.SIZE, true);
		try {
			assertThrows(Condition.class, () -> new Picture("99", 123));
		} finally {
			Condition.Enable(CONDITION.SIZE, false);
		}
	}
}
