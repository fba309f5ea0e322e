/*
 * Wraps a BigDecimal as a changeable decimal for the data-item classes. BignumType reads and
 * replaces the decimal field directly. movingPoint and subtracting change it in place, while
 * movePointLeft and movePointRight hand back new objects and leave this one as it is.
 */
package com.welbenex.ecs.exec;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Mutable fixed-point decimal value. The -ing methods change this value; the others return a new
 * one.
 */
public class Bignum implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible, so item classes in this package read and set the BigDecimal directly,
	 * without going through a method.
	 */
	BigDecimal decimal;

	public Bignum(int value) {
		decimal = BigDecimal.valueOf(value);
	}

	/** The value unscaled / 10^place, e.g. (12345, 2) is 123.45. */
	public Bignum(long unscaled, byte place) {
		decimal = BigDecimal.valueOf(unscaled, place);
	}

	Bignum(BigDecimal value) {
		decimal = value;
	}

	public int intValue() {
		return decimal.intValue();
	}

	public long longValue() {
		return decimal.longValue();
	}

	public Bignum movePointLeft(int n) {
		return new Bignum(decimal.movePointLeft(n));
	}

	public Bignum movePointRight(int n) {
		return new Bignum(decimal.movePointRight(n));
	}

	/**
	 * Applies P scaling to a value read from storage: with decimal places the point moves scale
	 * places left (PIC VPP9), without them it moves scale places right (PIC 9PP).
	 */
	public void movingPoint(int scale, byte place) {
		// Example: the stored digits 12 with scale 2 become 0.0012 when place is above 0, and 1200
		// when place is 0.
		decimal = place > 0 ? decimal.movePointLeft(scale) : decimal.movePointRight(scale);
	}

	public void subtracting(Bignum other) {
		decimal = decimal.subtract(other.decimal);
	}

	/** The unscaled whole number at place decimals; further decimals are cut off. */
	public long toLongAtPlace(byte place) {
		// Example: 123.456 at place 2 becomes 123.45, unscaled 12345; -1.239 becomes -1.23,
		// unscaled -123, because DOWN cuts toward zero.
		return decimal.setScale(place, RoundingMode.DOWN).unscaledValue().longValue();
	}

	public String toString() {
		return decimal.toPlainString();
	}
}
