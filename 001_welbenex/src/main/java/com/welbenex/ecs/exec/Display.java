/*
 * Turns the value of a BignumType into zoned bytes and back. flushToMemoryNow pads the stored
 * whole number to capacity digits and writes one byte per digit through digit(). It then marks the
 * sign through signDigit or signByte. fillFromMemoryNow reverses these steps. Subclasses change
 * only digit, signDigit and signByte, so both directions stay consistent for every variant.
 */
package com.welbenex.ecs.exec;

import java.math.BigInteger;

/**
 * USAGE DISPLAY numeric (zoned decimal): one digit per byte, zone nibble 3 ('0'-'9'). The sign
 * code places the sign: leading or trailing in the first or last digit, or as a separate leading
 * or trailing '+'/'-'. This default form marks a negative embedded sign by zone 7 ('p'-'y' for
 * -0 to -9) and leaves a positive digit as it is.
 */
public class Display extends BignumType {

	private static final long serialVersionUID = 1L;

	public Display() {
		itemSize = 18;
	}

	public String getUsage() {
		return "DISPLAY";
	}

	/** The byte of digit d when it carries no sign. */
	protected int digit(int d) {
		return 0x30 | d;
	}

	/** The byte of digit d carrying the embedded sign. */
	protected int signDigit(int d, boolean negative) {
		return (negative ? 0x70 : 0x30) | d;
	}

	/** The separate sign byte. */
	protected byte signByte(boolean negative) {
		return (byte)(negative ? '-' : '+');
	}

	private boolean separate() {
		return signPosition == TYPE_SIGN_LEAD_SEP || signPosition == TYPE_SIGN_TRAIL_SEP;
	}

	protected int capacity() {
		// A separate sign takes one byte, e.g. 5 bytes with a leading separate sign hold 4 digits.
		return separate() ? itemSize - 1 : itemSize;
	}

	public void flushToMemoryNow() {
		BigInteger stored = toStored();
		boolean negative = stored.signum() < 0;
		String s = stored.abs().toString();
		int n = capacity();
		while (s.length() < n) s = "0" + s;
		// Only the lowest n digits are kept, so 12345 written into 3 digits is stored as 345.
		s = s.substring(s.length() - n);
		byte[] image = new byte[itemSize];
		// A leading separate sign moves the digits one byte right, leaving byte 0 for the sign; a
		// trailing separate sign goes after the digits, at byte n.
		int first = signPosition == TYPE_SIGN_LEAD_SEP ? 1 : 0;
		for (int i = 0; i < n; i++) image[first + i] = (byte)digit(s.charAt(i) - '0');
		if (signPosition == TYPE_SIGN_LEAD || signPosition == TYPE_SIGN_TRAIL) {
			// Example, trailing with n = 3 and value -12: the digits are 012, and the last byte
			// becomes signDigit(2, true), 0x72 ('r').
			int at = signPosition == TYPE_SIGN_LEAD ? 0 : n - 1;
			image[at] = (byte)signDigit(s.charAt(at) - '0', negative);
		} else if (separate())
			image[first == 1 ? 0 : n] = signByte(negative);
		pointerMemory.copy(image, 0, pointerAddress, itemSize);
	}

	public void fillFromMemoryNow() {
		byte[] image = new byte[itemSize];
		System.arraycopy(pointerMemory.data, pointerAddress, image, 0, itemSize);
		int n = capacity();
		int first = signPosition == TYPE_SIGN_LEAD_SEP ? 1 : 0;
		int signAt = signPosition == TYPE_SIGN_LEAD ? 0 : signPosition == TYPE_SIGN_TRAIL ? n - 1 : -1;
		boolean negative = separate() && image[first == 1 ? 0 : n] == signByte(true);
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			// The low nibble is the digit, capped at 9, so a byte that is not a digit still reads
			// as one; a space, 0x20, reads as 0.
			int b = image[first + i] & 0xFF, d = Math.min(b & 0x0F, 9);
			if (i == signAt)
				for (int k = 0; k <= 9; k++) {
					if (b == signDigit(k, true)) { d = k; negative = true; break; }
					if (b == signDigit(k, false)) { d = k; break; }
				}
			sb.append((char)('0' + d));
		}
		BigInteger stored = new BigInteger(sb.toString());
		fromStored(negative ? stored.negate() : stored);
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_ZONED);
	}
}
