/*
 * Holds a complex value as two immutable doubles, parses and prints an I-suffixed text form, and
 * reports its real part through Number's methods so it can stand where a plain number is expected.
 * ByteBuilder stores it as the real part followed by the imaginary part.
 */
package com.welbenex.epli.runtime;

/**
 * COMPLEX FLOAT: a real and an imaginary double. As a Number it gives its real part.
 */
public class Complex extends Number {
	private static final long serialVersionUID = 1L;

	private final double re;
	private final double im;

	public Complex(double re, double im) {
		this.re = re;
		this.im = im;
	}

	public static Complex valueOf(double re) {
		return new Complex(re, 0.0);
	}

	public static Complex valueOf(double re, double im) {
		return new Complex(re, im);
	}

	/**
	 * Reads the PL/I form: "1.5+2I", "-3I", "2.5" or "1E2-0.5i".
	 */
	public static Complex parseComplex(String s) {
		String t = s.trim();
		if (!t.endsWith("I") && !t.endsWith("i"))
			return new Complex(Double.parseDouble(t), 0.0);
		t = t.substring(0, t.length() - 1);
		int split = -1;
		// Scans from the right for the sign that begins the imaginary part. It stops above index
		// 0, because a leading sign belongs to the real part, and it skips a sign that follows E,
		// because that sign belongs to an exponent. Example: "1E2-0.5" splits at index 3, giving
		// 100 and -0.5.
		for (int i = t.length() - 1; i > 0; i--) {
			char ch = t.charAt(i);
			if ((ch == '+' || ch == '-') && Character.toUpperCase(t.charAt(i - 1)) != 'E') {
				split = i;
				break;
			}
		}
		// With no split the whole text is imaginary, so "-3I" gives 0 and -3.
		if (split < 0)
			return new Complex(0.0, parsePart(t));
		return new Complex(Double.parseDouble(t.substring(0, split)), parsePart(t.substring(split)));
	}

	private static double parsePart(String s) {
		// "I" alone means 1, "-I" means -1
		if (s.isEmpty() || s.equals("+") || s.equals("-"))
			s += "1";
		return Double.parseDouble(s);
	}

	public Complex negate() {
		return new Complex(-re, -im);
	}

	public double realValue() {
		return re;
	}

	public double imagValue() {
		return im;
	}

	public Double real() {
		return re;
	}

	public Double imag() {
		return im;
	}

	@Override
	public int intValue() {
		return (int) re;
	}

	@Override
	public long longValue() {
		return (long) re;
	}

	@Override
	public float floatValue() {
		return (float) re;
	}

	@Override
	public double doubleValue() {
		return re;
	}

	@Override
	public String toString() {
		// Double.compare orders -0.0 below 0.0, so a negative-zero imaginary part gets no added
		// plus. The output has parseComplex's shape, for example 1.5+2.0I.
		return re + (Double.compare(im, 0.0) < 0 ? "" : "+") + im + "I";
	}
}
