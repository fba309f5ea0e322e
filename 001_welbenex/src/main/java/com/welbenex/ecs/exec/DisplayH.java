/*
 * Overrides only the sign digit and type code of the inherited zoned conversion, for variant 3.
 */
package com.welbenex.ecs.exec;

/**
 * Zoned decimal, variant 3: the embedded sign is always overpunched, '{', 'A'-'I' for +0 to +9
 * and '}', 'J'-'R' for -0 to -9.
 */
public class DisplayH extends Display {

	private static final long serialVersionUID = 1L;

	protected int signDigit(int d, boolean negative) {
		// d picks the letter: +3 gives 'C', -3 gives 'L'.
		return (negative ? "}JKLMNOPQR" : "{ABCDEFGHI").charAt(d);
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_ZONED | TYPE_VARIANT_3);
	}
}
