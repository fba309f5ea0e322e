/*
 * Static helpers with no shared state. One reads text as an int leniently, one reads a
 * little-endian int, and four convert between IEEE float bits and hexadecimal floating-point bits.
 * Every conversion in either direction goes through a Java double.
 */
package com.welbenex.ecs.exec;

/**
 * Conversions between text, numbers and the binary forms of data items.
 */
public class ConvertData {

	/**
	 * Reads a whole number leniently: surrounding blanks are ignored, an optional sign and the
	 * leading digits are taken, and anything else (null, blanks, garbage) gives 0.
	 */
	public static int parseInt(String s) {
		if (s == null) return 0;
		s = s.trim();
		int i = 0;
		boolean negative = false;
		if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			negative = s.charAt(i) == '-';
			i++;
		}
		int n = 0;
		for (; i < s.length() && Character.isDigit(s.charAt(i)); i++) {
			// Example: " -12abc" gives -12, "+" alone gives 0, and "x1" gives 0.
			n = n * 10 + Character.digit(s.charAt(i), 10);
		}
		return negative ? -n : n;
	}

	/** Reads a little-endian 4-byte whole number at offset. */
	public static int bytesToInt(byte[] data, int offset) {
		// Example: the bytes 01 02 00 00 give 0x201, which is 513.
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
				| (data[offset + 3] & 0xFF) << 24;
	}

	/** IEEE single bits to hexadecimal (base 16, excess-64 exponent, 24-bit fraction) float bits. */
	public static int fIEEEto370(int ieee) {
		return (int)toHex(Float.intBitsToFloat(ieee), 24);
	}

	public static int f370toIEEE(int hex) {
		return Float.floatToIntBits((float)fromHex(hex & 0xFFFFFFFFL, 24));
	}

	/** IEEE double bits to hexadecimal float bits with a 56-bit fraction. */
	public static long dIEEEto370(long ieee) {
		return toHex(Double.longBitsToDouble(ieee), 56);
	}

	public static long d370toIEEE(long hex) {
		return Double.doubleToLongBits(fromHex(hex, 56));
	}

	/**
	 * Extra fraction bits are cut off; a value too large for the form gives the largest one, a
	 * value too small gives zero.
	 */
	private static long toHex(double v, int fractionBits) {
		// The sign bit sits just above the 7-bit characteristic; 1 / v < 0 catches -0.0, so its
		// sign is kept.
		long sign = v < 0 || (v == 0 && 1 / v < 0) ? 1L << (fractionBits + 7) : 0;
		v = Math.abs(v);
		if (v == 0) return sign;
		// Example: v = 1.0 has exponent 0, so b = 1, x = 1 and s = 3; the fraction is shifted 3
		// bits right to 0x100000 and the characteristic is 65, giving 0x41100000.
		int b = Math.getExponent(v) + 1;
		int x = Math.floorDiv(b + 3, 4);
		int s = 4 * x - b;
		long m = (Double.doubleToLongBits(v) & ((1L << 52) - 1)) | 1L << 52;
		int shift = fractionBits - 53 - s;
		long f = shift < 0 ? m >>> -shift : m << shift;
		// NaN also gets the largest value, with the sign it had.
		if (x + 64 > 127 || Double.isNaN(v)) return sign | (127L << fractionBits) | ((1L << fractionBits) - 1);
		if (x + 64 < 0) return sign;
		return sign | ((long)(x + 64) << fractionBits) | f;
	}

	private static double fromHex(long hex, int fractionBits) {
		long f = hex & ((1L << fractionBits) - 1);
		int c = (int)(hex >>> fractionBits) & 0x7F;
		// The value is fraction × 16^(c − 64) ÷ 2^fractionBits as one power of two; e.g.
		// 0x41100000 gives 2^20 × 2^(4 − 24) = 1.0.
		double v = Math.scalb((double)f, 4 * (c - 64) - fractionBits);
		return (hex >>> (fractionBits + 7) & 1) != 0 ? -v : v;
	}
}
