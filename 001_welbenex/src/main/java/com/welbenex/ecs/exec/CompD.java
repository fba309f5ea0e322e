/*
 * Keeps Display's layout and sign placement but changes the bytes: each digit is its raw value
 * with no zone, and only a negative embedded sign is marked, so -7 becomes 0x47.
 */
package com.welbenex.ecs.exec;

/**
 * Zoned decimal, variant 5: each byte holds the digit's value 0x00-0x09; a negative embedded
 * sign adds 0x40 to its digit.
 */
public class CompD extends Display {

	private static final long serialVersionUID = 1L;

	protected int digit(int d) {
		return d;
	}

	protected int signDigit(int d, boolean negative) {
		return negative ? 0x40 | d : d;
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_ZONED | TYPE_VARIANT_5);
	}
}
