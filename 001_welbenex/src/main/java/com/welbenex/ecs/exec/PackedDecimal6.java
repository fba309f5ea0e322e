/*
 * Puts digits in every nibble, so the capacity is twice the byte count and values are stored
 * without a sign.
 */
package com.welbenex.ecs.exec;

/**
 * Packed decimal, variant 5 (COMP-6): two digits per byte and no sign nibble, so always unsigned.
 */
public class PackedDecimal6 extends PackedDecimal {

	private static final long serialVersionUID = 1L;

	protected int signNibble(boolean negative) {
		return -1;
	}

	protected boolean isSigned() {
		return false;
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_PACKED_DECIMAL | TYPE_VARIANT_5);
	}
}
