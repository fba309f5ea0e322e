package com.welbenex.ecs.exec;

/**
 * Conversions between text, numbers and the binary forms of data items.
 */
public class ConvertData {

	/**
	 * Reads a whole number leniently: surrounding blanks are ignored, an optional sign and the
	 * leading digits are taken, and anything else (null, blanks, garbage) gives 0.
	 */
	public static int parseInt(String s) {
		if (s == null) return 0;
		s = s.trim();
		int i = 0;
		boolean negative = false;
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			negative = s.charAt(i) == '-';
			i++;
		}
		int n = 0;
		for (; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			n = n * 10 + Character.digit(s.charAt(i), 10);
		}
		return negative ? -n : n;
	}
}
