/*
 * Gives variant 1 zoned decimal its sign digit and its type code; every other zoned conversion is
 * inherited unchanged.
 */
package com.welbenex.ecs.exec;

/**
 * Zoned decimal, variant 1: a negative embedded sign is the overpunched digit '}', 'J'-'R' (for
 * -0 to -9); a positive digit stays as it is.
 */
public class DisplayA extends Display {

	private static final long serialVersionUID = 1L;

	protected int signDigit(int d, boolean negative) {
		// d indexes the table, so -3 gives 'L'; a positive digit goes through digit(d), the plain
		// zoned digit.
		return negative ? "}JKLMNOPQR".charAt(d) : digit(d);
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_ZONED | TYPE_VARIANT_1);
	}
}
