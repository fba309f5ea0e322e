/*
 * Changes only the sign that is written: C for every value except a negative one in a signed item,
 * which gets D.
 */
package com.welbenex.ecs.exec;

/**
 * Packed decimal, variant 1: unsigned items too write the positive sign C.
 */
public class PackedDecimalA extends PackedDecimal {

	private static final long serialVersionUID = 1L;

	protected int signNibble(boolean negative) {
		return negative && isSigned() ? 0xD : 0xC;
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_PACKED_DECIMAL | TYPE_VARIANT_1);
	}
}
