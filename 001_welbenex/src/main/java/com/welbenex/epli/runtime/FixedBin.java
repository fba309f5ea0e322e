/*
 * Keeps a BigDecimal value together with a fixed p and q. Every constructor ends in the private
 * (BigDecimal, p, q) one, which truncates the value and checks its size. negate and ROUND return
 * new objects; fromBytes is the only method that replaces the value, and it keeps p and q.
 */
package com.welbenex.epli.runtime;

import java.math.BigDecimal;
import java.math.BigInteger;

import com.welbenex.epli.runtime.Condition.CONDITION;

/**
 * FIXED BINARY(p,q) of any precision. The runtime counts p and q in decimal digits (Builtin.FIXEDBIN
 * divides the binary ones by 3.32). Values are truncated to q fraction digits; more than p-q integer
 * digits raise SIZE and, if that returns, keep the low-order digits. The storage image is the
 * unscaled value in two's complement, as wide as p digits need.
 */
public class FixedBin extends Number implements Comparable<FixedBin> {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared FIXED(1,0) zero; Group resets a FixedBin member with no current value to it.
	 */
	public static final FixedBin ZERO = new FixedBin(0, 1, 0);

	private BigDecimal value;
	private final int p;
	private final int q;

	public FixedBin(String s, int p, int q) {
		this(new BigDecimal(s.trim()), p, q);
	}

	/**
	 * A copy rounded to q fraction digits (Builtin.ROUND).
	 */
	public FixedBin(FixedBin fb, int p, int q) {
		// Rounds half away from zero to q digits first, so the truncation in the main constructor
		// then changes nothing.
		this(fb.value.setScale(q, EPLI.RoundingRound), p, q);
	}

	public FixedBin(long l, int p, int q) {
		this(BigDecimal.valueOf(l), p, q);
	}

	/**
	 * Precision and scale are those of the text: "-12.50" is FIXED(4,2).
	 */
	public FixedBin(String s) {
		this(new BigDecimal(s.trim()));
	}

	private FixedBin(BigDecimal bd) {
		// p counts integer and fraction digits, with at least one integer digit. "0.05" (precision
		// 1, scale 2) gives FIXED(3,2), and "1.2E+3" (unscaled 12, scale -2) gives FIXED(4,0).
		this(bd, Math.max(bd.precision(), bd.scale() + 1) - Math.min(bd.scale(), 0), Math.max(bd.scale(), 0));
	}

	private FixedBin(BigDecimal bd, int p, int q) {
		this.p = p;
		this.q = q;
		BigDecimal v = bd.setScale(q, EPLI.RoundingTruncation);
		// precision minus scale is the count of integer digits: 123.45 in FIXED(4,2) has 3, which
		// is more than 2, so SIZE is raised.
		if (v.precision() - v.scale() > p - q) {
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FIXED BIN(" + p + "," + q + ")");
			// remainder keeps the sign and the low-order digits: 123.45 becomes 23.45.
			v = v.remainder(BigDecimal.TEN.pow(p - q));
		}
		value = v;
	}

	public static FixedBin valueOf(long l) {
		return new FixedBin(BigDecimal.valueOf(l));
	}

	public static FixedBin valueOf(double d) {
		return new FixedBin(BigDecimal.valueOf(d));
	}

	public static FixedBin valueOf(BigInteger bi) {
		return new FixedBin(new BigDecimal(bi));
	}

	/**
	 * The bytes as a big-endian two's-complement integer: FIXED(p,0) with p the digits the bytes hold.
	 */
	public static FixedBin valueOf(byte[] bytes) {
		// p is the number of decimal digits the magnitude bits can always hold: 2 bytes give
		// ceil(15 × 0.30103), which is 5.
		return new FixedBin(new BigDecimal(new BigInteger(bytes)), (int) Math.ceil((bytes.length * 8 - 1) * Math.log10(2)), 0);
	}

	public static FixedBin valueOf(String s, int p, int q) {
		return new FixedBin(s, p, q);
	}

	public static FixedBin valueOf(double d, int p, int q) {
		return new FixedBin(BigDecimal.valueOf(d), p, q);
	}

	public static FixedBin valueOf(long l, int p, int q) {
		return new FixedBin(l, p, q);
	}

	public static FixedBin valueOf(FixedBin fb, int p, int q) {
		return new FixedBin(fb.value, p, q);
	}

	public int digits() {
		return p;
	}

	public int precision() {
		return p;
	}

	public int scale() {
		return q;
	}

	public FixedBin negate() {
		return new FixedBin(value.negate(), p, q);
	}

	public int intValueExact() {
		return value.intValueExact();
	}

	@Override
	public int compareTo(FixedBin o) {
		return value.compareTo(o.value);
	}

	@Override
	public int intValue() {
		return value.intValue();
	}

	@Override
	public long longValue() {
		return value.longValue();
	}

	@Override
	public float floatValue() {
		return value.floatValue();
	}

	@Override
	public double doubleValue() {
		return value.doubleValue();
	}

	@Override
	public String toString() {
		return value.toPlainString();
	}

	public byte[] toBytes() {
		// Converts p digits to bits, adds a sign bit and rounds up to whole bytes: p=5 needs 17
		// bits plus 1, which is 3 bytes.
		int width = ((int) Math.ceil(p / Math.log10(2)) + 1 + 7) / 8;
		byte[] raw = value.unscaledValue().toByteArray();
		// A value wider than the computed width keeps all its bytes, so the image grows rather
		// than loses digits.
		byte[] ret = new byte[Math.max(width, raw.length)];
		// Leading padding repeats the sign byte, 0xFF for negative values, so the image stays a
		// valid two's-complement number.
		byte fill = (byte) (value.signum() < 0 ? -1 : 0);
		int pad = ret.length - raw.length;
		for (int i = 0; i < ret.length; i++)
			ret[i] = i < pad ? fill : raw[i - pad];
		return ret;
	}

	/**
	 * Reads the value back from a toBytes image, keeping p and q.
	 */
	public void fromBytes(byte[] bytes) {
		// The bytes are taken as the unscaled value at scale q, with no size check.
		value = new BigDecimal(new BigInteger(bytes), q);
	}
}
