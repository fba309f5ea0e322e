/*
 * Replaces the digit, sign digit and separate sign bytes of the inherited zoned conversion with
 * host code points, and reports variant 6.
 */
package com.welbenex.ecs.exec;

/**
 * Zoned decimal, variant 6, in the host (EBCDIC) image: digits 0xF0-0xF9, the embedded sign in
 * the zone nibble (C positive, D negative), a separate sign 0x4E '+' or 0x60 '-'.
 */
public class DisplayMVS extends Display {

	private static final long serialVersionUID = 1L;

	protected int digit(int d) {
		// The zone is OR-ed onto d, so 7 gives 0xF7.
		return 0xF0 | d;
	}

	protected int signDigit(int d, boolean negative) {
		// The sign replaces the zone: -7 gives 0xD7, +7 gives 0xC7.
		return (negative ? 0xD0 : 0xC0) | d;
	}

	protected byte signByte(boolean negative) {
		return (byte)(negative ? 0x60 : 0x4E);
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_ZONED | TYPE_VARIANT_6);
	}
}
