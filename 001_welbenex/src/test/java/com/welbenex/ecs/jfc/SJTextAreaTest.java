/*
 * Checks that SJTextArea filters typed text through a mask or a set of allowed characters, and
 * that SJCustomDocument.validateData leaves an error code on the field for each broken rule. The
 * append calls stand in for typing, so each assertion shows what the document kept. Validation
 * goes through a helper that builds a required field of the given datatype, validates the text
 * with the German locale and returns the code left on the field.
 */
package com.welbenex.ecs.jfc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class SJTextAreaTest {
	@Test
	void typingKeepsOnlyWhatThePictureAllows() {
		SJTextArea f = new SJTextArea();
		// With "##-##", "1a2" gives only "1": the letter is rejected and nothing typed after it is
		// kept. Then "234" fills the second digit, the literal "-" goes in by itself, and 3 and 4
		// follow, giving "12-34". A fifth digit has no position left.
		f.setMask("##-##");
		f.append("1a2");
		assertEquals("1", f.getText());
		f.append("234");
		assertEquals("12-34", f.getText());
		assertEquals("1234", f.getDemaskedText());
		f.append("5");
		assertEquals("12-34", f.getText());

		SJTextArea g = new SJTextArea();
		g.setForceUppercase(true);
		g.setIncludeChars("ABC");
		g.append("abcd");
		assertEquals("ABC", g.getText());
	}

	@Test
	void aPartlyFilledPictureGivesWhatWasEntered() {
		SJTextArea f = new SJTextArea();
		f.setMask("##-##");
		// Demasking "12-3" drops the literal, leaving only the three digits entered.
		f.append("12-3");
		assertEquals("123", f.getDemaskedText());
	}

	/** The error code validateData leaves on a field of the given type for text. */
	private static int error(int datatype, String text, int min, int max) {
		SJTextArea f = new SJTextArea();
		f.setDatatype(datatype);
		f.setRequired(true);
		// Because of Locale.GERMANY, "," is read as the decimal separator and "." as the grouping
		// separator in the numeric cases below.
		SJCustomDocument.validateData(f, text, Locale.GERMANY, min, max);
		return f.getErrorCode();
	}

	@Test
	void validationSetsTheErrorOfTheBrokenRule() {
		assertEquals(TerminalAttribute.ERR_REQUIRED_FIELD_IS_EMPTY, error(TerminalAttribute.CHAR, " ", 0, 0));
		assertEquals(TerminalAttribute.ERR_OK, error(TerminalAttribute.CHAR, "x", 0, 0));
		assertEquals(TerminalAttribute.ERR_INVALID_FIELD_TYPE, error(TerminalAttribute.DIG, "12a", 0, 0));
		assertEquals(TerminalAttribute.ERR_CAN_ONLY_CONTAIN_DIGITS, error(TerminalAttribute.DIG, "1-2", 0, 0));
		// For datatype 2, "1.234,5" passes, three places after the comma is over the limit, and
		// two commas are not a number.
		assertEquals(TerminalAttribute.ERR_OK, error(2, "1.234,5", 0, 0));
		assertEquals(TerminalAttribute.ERR_OVER_MAX_DECIMAL_PLACES, error(2, "1,234", 0, 0));
		assertEquals(TerminalAttribute.ERR_NUM_CAN_ONLY_CONTAIN_NUMBER, error(2, "1,2,3", 0, 0));
		assertEquals(TerminalAttribute.ERR_IMPn_CAN_ONLY_CONTAIN_NUMBER, error(-2, "12,34", 0, 0));
		// With a maximum of 100, 12345 fails the edit test for datatype -2. A trailing minus under
		// datatype 0 with a minimum of 0 counts as a negative number.
		assertEquals(TerminalAttribute.ERR_EDIT_TEST_FAILED, error(-2, "12345", 0, 100));
		assertEquals(TerminalAttribute.ERR_CANNOT_CONTAIN_NEG_NUM, error(0, "5-", 0, 100));
		assertEquals(TerminalAttribute.ERR_OK, error(TerminalAttribute.DMY, "29.02.2024", 0, 0));
		// Six digits with no separators that name no real date are rejected, in day-month-year
		// order here and year-month-day order below.
		assertEquals(TerminalAttribute.ERR_INVALID_DATE_DMY, error(TerminalAttribute.DMY, "290223", 0, 0));
		assertEquals(TerminalAttribute.ERR_INVALID_DATE_YMD, error(TerminalAttribute.YMD, "231301", 0, 0));
	}
}
