/*
 * Writes F for every value except a negative one in a signed item, which gets D; reading is
 * unchanged.
 */
package com.welbenex.ecs.exec;

/**
 * Packed decimal, variant 3: a positive value is written with sign F, a negative one with D.
 */
public class PackedDecimalI extends PackedDecimal {

	private static final long serialVersionUID = 1L;

	protected int signNibble(boolean negative) {
		return negative && isSigned() ? 0xD : 0xF;
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_PACKED_DECIMAL | TYPE_VARIANT_3);
	}
}
