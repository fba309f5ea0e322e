/*
 * Base of the decimal usages Binary and Display: it keeps the current value in a Bignum, and its
 * subclasses only convert between memory bytes and the whole number of toStored and fromStored.
 * Reads go through getValue, which calls fillFromMemory before it returns the decimal. Writes go
 * through setValue, which replaces the Bignum, clears the cached text and calls changed. declare
 * and dynamicType set the digit count, then calcStoreSize fills it from the byte capacity when
 * none was given.
 */
package com.welbenex.ecs.exec;

import java.math.BigDecimal;

/**
 * A decimal numeric item whose value is kept as a Bignum with place decimals and storeSize digits
 * (-1 when its bytes alone limit it). signPosition is 0 for an unsigned item, otherwise the
 * DatatypeGenerator sign code (1 leading, 2 trailing, 3 leading separate, 4 trailing separate);
 * usages that keep the sign apart from the digits only test it for 0.
 */
public class BignumType extends Numeric {

	private static final long serialVersionUID = 1L;

	public Bignum value = new Bignum(0);
	public byte place;
	public byte signPosition;
	public int storeSize = -1;
	/** The value's text, kept until the value changes. */
	public String numericString;

	public BignumType() {
	}

	public void declare(Memory mem, int address, int size, String name, Integer digits, Object value,
			Variable parent, Variable firstChild, Variable sibling, int flags) {
		// A null digit count leaves -1, which calcStoreSize, after the superclass call, replaces
		// with what the bytes hold.
		storeSize = digits == null ? -1 : digits;
		super.declare(mem, address, size, name, digits, value, parent, firstChild, sibling, flags);
		calcStoreSize();
	}

	public void dynamicType(int type, byte[] buffer, int offset, int length, int decimalPositions, int scale,
			int pictureLength) {
		super.dynamicType(type, buffer, offset, length, decimalPositions, scale, pictureLength);
		place = (byte)decimalPositions;
		// Masking keeps only the sign bits of the type code, so the rest of the type does not
		// reach signPosition.
		signPosition = (byte)(type & TYPE_SIGN_MASK);
		// A picture length of 0 or less counts as none, so capacity decides, e.g. 5 digits for a
		// signed 2-byte Binary.
		storeSize = pictureLength > 0 ? pictureLength : -1;
		calcStoreSize();
	}

	/** Without a digit count, the item holds as many digits as its bytes do. */
	public void calcStoreSize() {
		if (storeSize < 0) storeSize = capacity();
	}

	/** Digits itemSize bytes hold in this usage. */
	protected int capacity() {
		return itemSize;
	}

	/** The stored digits, with the P positions of a PIC 9PP item. */
	protected int getDigits() {
		// Example: PIC 9(3)PP has storeSize 3 and scale 2, so 5 digits; when place is above 0 the
		// count stays storeSize.
		return place == 0 && storeSize > 0 ? storeSize + scale : storeSize;
	}

	protected boolean isSigned() {
		return signPosition != 0;
	}

	public int getDecimalPositions() {
		return place;
	}

	protected BigDecimal getValue() {
		fillFromMemory();
		return value.decimal;
	}

	protected void setValue(BigDecimal v) {
		value = new Bignum(v);
		numericString = null;
		changed();
	}

	/**
	 * The whole number the usage stores: the value times 10^place, or, for P scaling without
	 * decimal places (PIC 9PP), divided by 10^scale. With decimal places (PIC VPP9) place already
	 * counts the P positions.
	 */
	protected java.math.BigInteger toStored() {
		// Example with place 0 and scale 2: the value 12300 moves to 123.00 and is stored as 123;
		// with place 2 the value 1.239 is stored as 123.
		BigDecimal v = place > 0 ? value.decimal : value.decimal.movePointLeft(scale);
		return v.setScale(place, java.math.RoundingMode.DOWN).unscaledValue();
	}

	/** Sets the value from the whole number the usage stored. */
	protected void fromStored(java.math.BigInteger stored) {
		BigDecimal v = new BigDecimal(stored, place);
		// Undoes toStored: stored 123 with place 0 and scale 2 gives 12300, with place 2 it gives
		// 1.23; unlike setValue this does not call changed.
		value = new Bignum(place > 0 ? v : v.movePointRight(scale));
		numericString = null;
	}

	public String toNumericString() {
		// getValue runs first, so a fill from memory can clear numericString before the cache is
		// checked.
		getValue();
		if (numericString == null) numericString = super.toNumericString();
		return numericString;
	}
}
