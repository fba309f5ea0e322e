/*
 * Uses CompD's raw digits but marks the embedded sign either way: a signed 7 becomes 0xC7 when
 * positive and 0xD7 when negative.
 */
package com.welbenex.ecs.exec;

/**
 * Zoned decimal, variant 7: each byte holds the digit's value 0x00-0x09; the embedded sign sets
 * the high nibble of its digit to C (positive) or D (negative).
 */
public class CompD2 extends CompD {

	private static final long serialVersionUID = 1L;

	protected int signDigit(int d, boolean negative) {
		return (negative ? 0xD0 : 0xC0) | d;
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_ZONED | TYPE_VARIANT_7);
	}
}
