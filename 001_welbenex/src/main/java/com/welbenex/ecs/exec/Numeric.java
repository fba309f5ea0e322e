/*
 * Keeps a value as an exact BigDecimal and implements MOVE, text conversion and arithmetic on it.
 * Every result goes through fit, which trims a value to the item's places and digits. Arithmetic
 * passes sizeCheck, so an overflow keeps the old value and raises the flag, while MOVE leaves it
 * off and keeps only the low-order digits. The limits come from getDigits, isSigned and
 * getDecimalPositions, and the storage from getValue and setValue, all of which subclasses can
 * override.
 */
package com.welbenex.ecs.exec;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * A numeric item, and the memory-less numeric temporary or literal itself (which holds any value
 * exactly). Subclasses decode and encode their USAGE and limit the value to their digits and
 * decimal places.
 * <p>
 * Arithmetic stores the result into this item (ADD x TO this, SUBTRACT x FROM this, MULTIPLY x BY
 * this, DIVIDE x INTO this): extra decimal places are cut off, or rounded half away from zero by
 * the ...Rounded forms. A result with more integer digits than the item holds, or a division by
 * zero, is a size error: the item keeps its old value, as ON SIZE ERROR asks, and isSizeError()
 * answers true once.
 */
public class Numeric extends Variable {

	private static final long serialVersionUID = 1L;

	private BigDecimal decimal = BigDecimal.ZERO;
	private boolean sizeError;

	public Numeric() {
	}

	public Numeric(int value) {
		decimal = BigDecimal.valueOf(value);
	}

	public Numeric(short value) {
		decimal = BigDecimal.valueOf(value);
	}

	/** A numeric literal, e.g. "-12.50". */
	public Numeric(String literal) {
		// Leading and trailing blanks are trimmed, but any other text BigDecimal cannot read
		// throws NumberFormatException, unlike move(String), which yields 0.
		decimal = new BigDecimal(literal.trim());
	}

	public boolean isNumericInstance() {
		return true;
	}

	// ---- the value ----

	/** The current value. */
	protected BigDecimal getValue() {
		return decimal;
	}

	/** Stores a value that already fits. */
	protected void setValue(BigDecimal value) {
		decimal = value;
	}

	/** Digits the item holds, or 0 or less when it has no such limit. */
	protected int getDigits() {
		return 0;
	}

	/** Whether the item keeps a sign. */
	protected boolean isSigned() {
		return true;
	}

	/**
	 * Fits a value to the item: decimals cut or rounded to the item's places, the sign dropped by
	 * unsigned items, high-order digits beyond its digits cut off. Returns null when digits were
	 * lost that way and sizeCheck is set.
	 */
	BigDecimal fit(BigDecimal v, boolean rounded, boolean sizeCheck) {
		// No digit limit means a temporary or a literal, which is kept exact at any scale.
		if (getDigits() <= 0) return v;
		int place = getDecimalPositions();
		// HALF_UP rounds a 5 away from zero in both directions: with 2 places, 1.005 becomes 1.01
		// and -1.005 becomes -1.01, while DOWN gives 1.00.
		v = v.setScale(place, rounded ? RoundingMode.HALF_UP : RoundingMode.DOWN);
		if (!isSigned()) v = v.abs();
		// limit is 10 raised to the number of integer digits: PIC 9(3)V99 has 5 digits and 2
		// places, so limit is 1000.
		BigDecimal limit = BigDecimal.ONE.movePointRight(getDigits() - place);
		if (v.abs().compareTo(limit) >= 0) {
			if (sizeCheck) return null;
			// remainder keeps the low-order integer digits and the sign: 1234.56 becomes 234.56,
			// and -1234.56 becomes -234.56.
			v = v.remainder(limit);
		}
		return v;
	}

	/** MOVE of a number: cut to the item's places and digits, no size error. */
	public void fromBigDecimal(BigDecimal from) {
		setValue(fit(from, false, false));
	}

	public BigDecimal toBigDecimal() {
		return getValue();
	}

	public Variable move(Numeric source) {
		return move((Variable)source);
	}

	/** A numeric source converts and aligns on the decimal point; other text is read as a number. */
	public Variable move(Variable source) {
		fromBigDecimal(source.isNumericInstance() ? source.toBigDecimal() : parse(source.toText()));
		return this;
	}

	public Variable move(String text) {
		fromBigDecimal(parse(text));
		return this;
	}

	public Variable move(int value) {
		fromBigDecimal(BigDecimal.valueOf(value));
		return this;
	}

	public Variable moveZeroes() {
		fromBigDecimal(BigDecimal.ZERO);
		return this;
	}

	public void initData() {
		moveZeroes();
	}

	/** Text read as a number: blanks and anything that is not one give 0. */
	private static BigDecimal parse(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	// ---- text forms ----

	/** The value as a plain number, e.g. "-12.5" or "7". */
	public String toNumericString() {
		return getValue().stripTrailingZeros().toPlainString();
	}

	/** All the item's digits without sign or point, e.g. 12.50 in PIC S9(3)V99 gives "01250". */
	public String toDigitString() {
		// unscaledValue drops the point; because fit set the scale to the item's places, the
		// digits line up with the picture.
		String s = getValue().abs().unscaledValue().toString();
		int n = getDigits();
		while (s.length() < n) s = "0" + s;
		// Pads on the left to the item's digits and keeps only the rightmost ones when there are
		// more; with no digit limit the unscaled digits come back as they stand.
		return n > 0 && s.length() > n ? s.substring(s.length() - n) : s;
	}

	/** The item as DISPLAY shows it: a leading '-' when negative, then its digits with the point. */
	public String toDisplayString() {
		BigDecimal v = getValue();
		if (getDigits() <= 0) return v.toPlainString();
		String digits = toDigitString();
		int place = getDecimalPositions();
		while (digits.length() < place) digits = "0" + digits;
		// The split needs at least as many digits as places, which the padding above ensures: a
		// V99 item holding 0.05 gives ".05" with no leading zero.
		if (place > 0) digits = digits.substring(0, digits.length() - place) + "." + digits.substring(digits.length() - place);
		return v.signum() < 0 ? "-" + digits : digits;
	}

	public String toText() {
		return toNumericString();
	}

	public char toChar() {
		return (char)toInt();
	}

	// ---- arithmetic ----

	/** Reading the flag clears it. */
	public final boolean isSizeError() {
		boolean result = sizeError;
		sizeError = false;
		return result;
	}

	private Numeric store(BigDecimal result, boolean rounded) {
		// A null result means division by zero or an invalid power, and fit with sizeCheck also
		// gives null when there are too many integer digits; either way the flag goes up and the
		// value is kept.
		BigDecimal v = result == null ? null : fit(result, rounded, true);
		sizeError = v == null;
		if (v != null) setValue(v);
		return this;
	}

	public Numeric add(Numeric x) {
		return store(getValue().add(x.getValue()), false);
	}

	public Numeric addRounded(Numeric x) {
		return store(getValue().add(x.getValue()), true);
	}

	public Numeric sub(Numeric x) {
		return store(getValue().subtract(x.getValue()), false);
	}

	public Numeric subRounded(Numeric x) {
		return store(getValue().subtract(x.getValue()), true);
	}

	public Numeric mul(Numeric x) {
		return store(getValue().multiply(x.getValue()), false);
	}

	public Numeric mulRounded(Numeric x) {
		return store(getValue().multiply(x.getValue()), true);
	}

	public Numeric div(Numeric x) {
		return store(quotient(x), false);
	}

	public Numeric divRounded(Numeric x) {
		return store(quotient(x), true);
	}

	private BigDecimal quotient(Numeric x) {
		BigDecimal d = x.getValue();
		// DECIMAL128 keeps 34 significant digits, so a repeating quotient such as 1 / 3 does not
		// throw; fit then cuts or rounds it to the item's places.
		return d.signum() == 0 ? null : getValue().divide(d, MathContext.DECIMAL128);
	}

	/** FUNCTION MOD: this - x * FLOOR(this / x), so the result has the sign of x. */
	public Numeric mod(Numeric x) {
		BigDecimal d = x.getValue();
		if (d.signum() == 0) return store(null, false);
		BigDecimal r = getValue().remainder(d);
		// remainder takes the sign of the dividend, and adding x when the signs differ moves the
		// result to x's sign: -7 mod 3 gives -1 + 3 = 2, and 7 mod -3 gives 1 - 3 = -2.
		return store(r.signum() != 0 && r.signum() != d.signum() ? r.add(d) : r, false);
	}

	/** FUNCTION REM: this - x * INTEGER-PART(this / x), so the result has the sign of this. */
	public Numeric rem(Numeric x) {
		BigDecimal d = x.getValue();
		return store(d.signum() == 0 ? null : getValue().remainder(d), false);
	}

	public Numeric pow(Numeric x) {
		return store(power(x), false);
	}

	public Numeric powRounded(Numeric x) {
		return store(power(x), true);
	}

	/** Whole exponents are exact; others go through double. 0 to a negative power is a size error. */
	private BigDecimal power(Numeric x) {
		BigDecimal b = getValue(), e = x.getValue();
		if (b.signum() == 0 && e.signum() < 0) return null;
		// An exponent with no fractional part and a size of at most 999 goes through
		// BigDecimal.pow, negative exponents included: 2 ** -2 gives 0.25.
		if (e.stripTrailingZeros().scale() <= 0 && e.abs().compareTo(BigDecimal.valueOf(999)) <= 0)
			return b.pow(e.intValue(), MathContext.DECIMAL128);
		double r = Math.pow(b.doubleValue(), e.doubleValue());
		// A negative base with a fractional exponent yields NaN, and an overflow yields infinity;
		// both are size errors. new BigDecimal(double) takes the double's exact binary value,
		// which fit then cuts to the item.
		return Double.isNaN(r) || Double.isInfinite(r) ? null : new BigDecimal(r);
	}

	public int compare(Numeric x) {
		return Integer.signum(getValue().compareTo(x.getValue()));
	}
}
