/*
 * Holds a PL/I PICTURE value as its edited character image and, for a numeric picture, the number
 * that image de-edits to. The constructor expands repetition factors into spec. For a numeric
 * picture it then converts the input with toNumber, or with deEdit for a stored image, edits that
 * number into the image and de-edits the image again. So value always equals what the image shows
 * after truncation and overflow. A character picture keeps only a fixed-length image and no
 * number, and every position test goes through pointPosition and isDigitPosition over spec.
 */
package com.welbenex.epli.runtime;

import java.math.BigDecimal;

import com.welbenex.epli.runtime.Condition.CONDITION;

/**
 * PICTURE data: the value is held as its character image. A numeric picture edits its number with
 * 9 Z * V . , / B S + - $ CR DB (S, +, - and $ drift when repeated) and de-edits the image back;
 * without a V the first point marks the decimal point. A picture with X or A is a character
 * picture. Repetition factors are written after the character: 9(5) is 99999.
 */
public class Picture extends Number implements Comparable<Picture> {
	private static final long serialVersionUID = 1L;

	/**
	 * The constant's image is "0" and its value is 0.
	 */
	public static final Picture ZERO = new Picture("9", 0);

	/**
	 * pic is the picture as written; spec is the same picture upper-cased with repetition factors
	 * expanded, and every position test reads spec.
	 */
	private final String pic;
	private final String spec;
	private final String image;
	/**
	 * For a numeric picture this is deEdit(image); for a character picture it is null.
	 */
	private final BigDecimal value;

	/**
	 * value may be a Number, a Picture, or a String holding a number or an image. A null pic takes
	 * the form of the value's text.
	 */
	public Picture(String pic, Object value) {
		this(pic, value, false);
	}

	/**
	 * With isImage, value is a character image of pic (as storage holds it) and is de-edited.
	 */
	Picture(String pic, Object value, boolean isImage) {
		// A BigDecimal is taken with toPlainString so an exponent form does not become a character
		// picture: "1E+3" would give spec "9X+9", while "1000" gives "9999".
		if (pic == null)
			pic = specOf(value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value));
		this.pic = pic;
		this.spec = expand(pic);
		if (isDecimal()) {
			// Re-deriving the value from the edited image makes the number round-trip through the
			// picture: "99" given 123 shows "23" and holds 23.
			image = edit(isImage ? deEdit(value.toString()) : toNumber(value));
			this.value = deEdit(image);
		} else {
			// A character picture passes the text to toFixedChar with the spec's length; a null
			// value becomes the empty string first.
			image = EPLIConversion.toFixedChar(value == null ? "" : value.toString(), spec.length());
			this.value = null;
		}
	}

	/**
	 * A picture in the form of text, e.g. a COBOL item's display: "-0012.50" is -9999.99.
	 */
	public Picture(String text) {
		this(specOf(text), text);
	}

	public static Picture valueOf(String pic, long l) {
		return new Picture(pic, BigDecimal.valueOf(l));
	}

	public static Picture valueOf(String pic, double d) {
		return new Picture(pic, BigDecimal.valueOf(d));
	}

	public static Picture valueOf(String pic, String s) {
		return new Picture(pic, s);
	}

	public static Picture valueOf(String pic, Picture p) {
		return new Picture(pic, p);
	}

	/**
	 * Each digit becomes 9, the characters . , + - stay as they are, and anything else becomes X,
	 * so text containing a letter yields a character picture.
	 */
	private static String specOf(String text) {
		StringBuilder sb = new StringBuilder();
		for (char ch : text.toCharArray())
			sb.append(Character.isDigit(ch) ? '9' : ".,+-".indexOf(ch) >= 0 ? ch : 'X');
		return sb.toString();
	}

	/**
	 * A '(' after a character repeats that character n times in all, so "9(3)V9" gives "999V9"; a
	 * '(' at the very start is kept as an ordinary character.
	 */
	private static String expand(String pic) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pic.length(); i++) {
			char ch = Character.toUpperCase(pic.charAt(i));
			if (ch == '(' && sb.length() > 0) {
				int close = pic.indexOf(')', i);
				int n = Integer.parseInt(pic.substring(i + 1, close).trim());
				char rep = sb.charAt(sb.length() - 1);
				for (int k = 1; k < n; k++)
					sb.append(rep);
				i = close;
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * S, +, - or $ drifts only when it appears more than once anywhere in spec.
	 */
	private boolean isDriftChar(int i) {
		char ch = spec.charAt(i);
		return "S+-$".indexOf(ch) >= 0 && spec.indexOf(ch) != spec.lastIndexOf(ch);
	}

	/** A position that holds a digit: 9 Z * and every drifting character after the first, across insertion characters. */
	private boolean isDigitPosition(int i) {
		char ch = spec.charAt(i);
		// The first drifting symbol is not a digit position, so "$$$9" has digit positions 1 to 3
		// and the leftmost $ only ever receives the symbol.
		return ch == '9' || ch == 'Z' || ch == '*' || (isDriftChar(i) && spec.indexOf(ch) < i);
	}

	/** Where the decimal point is: at V, else at the first point, else at the end. */
	private int pointPosition() {
		// When V is present, the first '.' is only an insertion character.
		int v = spec.indexOf('V');
		if (v < 0)
			v = spec.indexOf('.');
		return v < 0 ? spec.length() : v;
	}

	/**
	 * Counts digit positions from the point onward: "ZZ9.99" has its point at 3 and two fraction
	 * digits.
	 */
	private int fractionDigits() {
		int n = 0;
		for (int i = pointPosition(); i < spec.length(); i++)
			if (isDigitPosition(i))
				n++;
		return n;
	}

	private String edit(BigDecimal v) {
		boolean negative = v.signum() < 0;
		int frac = fractionDigits();
		int total = 0;
		for (int i = 0; i < spec.length(); i++)
			if (isDigitPosition(i))
				total++;
		// The absolute value is scaled to the fraction digits with EPLI.RoundingTruncation, and
		// its unscaled digits are laid onto the digit positions; 5.5 in "ZZ9.99" gives "550",
		// padded to "00550".
		String digits = v.abs().setScale(frac, EPLI.RoundingTruncation).unscaledValue().toString();
		// When the digits need more positions than the picture has, SIZE is raised and, if control
		// returns, only the rightmost digits are kept.
		if (digits.length() > total) {
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "PICTURE '" + pic + "'");
			digits = digits.substring(digits.length() - total);
		}
		while (digits.length() < total)
			digits = "0" + digits;
		// A single '*' anywhere in the picture turns every suppressed position into '*' instead of
		// a blank.
		char fill = spec.indexOf('*') >= 0 ? '*' : ' ';
		int point = pointPosition();
		char[] out = new char[spec.length()];
		boolean significant = false;
		int d = 0;
		int drift = -1; // position of the pending drifting symbol
		for (int i = 0; i < spec.length(); i++) {
			char ch = spec.charAt(i);
			// Reaching the point with a non-zero value ends suppression so the fraction digits
			// show: "ZZ.ZZ" with 0.05 gives "  .05", while 0 leaves the whole image blank.
			if (i == point && v.signum() != 0)
				significant = true;
			if (isDigitPosition(i)) {
				char digit = digits.charAt(d++);
				// A leading zero in a Z, * or drifting position is suppressed, but a '9' prints
				// even a zero, so "ZZ9.99" with 0 gives "  0.00".
				if (!significant && digit == '0' && ch != '9') {
					out[i] = fill;
					if (drift >= 0)
						drift = i;
				} else {
					// The first significant digit places the drifting symbol one position to its
					// left: "$$$9.99" with 5.5 gives "  $5.50".
					if (!significant && drift >= 0)
						out[drift] = sign(spec.charAt(drift), negative);
					significant = true;
					out[i] = digit;
					drift = -1;
				}
				continue;
			}
			if (drift >= 0 && (significant || ",./B".indexOf(ch) < 0)) {
				// leaving a drifting field before a significant digit; an insertion character inside it is blanked
				out[drift] = sign(spec.charAt(drift), negative);
				drift = -1;
			}
			if (isDriftChar(i)) {
				out[i] = fill;
				drift = i;
			} else if (ch == 'C' && i + 1 < spec.length() && spec.charAt(i + 1) == 'R'
					|| ch == 'D' && i + 1 < spec.length() && spec.charAt(i + 1) == 'B') {
				// CR or DB appear only for a negative value and are blank otherwise; the increment
				// also consumes the R or B so that character is not edited again.
				out[i] = negative ? ch : ' ';
				out[++i] = negative ? spec.charAt(i) : ' ';
			} else if ("S+-$".indexOf(ch) >= 0) {
				// A single sign character: S gives - or +, + gives + or blank, - gives - or blank,
				// and $ is kept; "S999" with -12 gives "-012".
				out[i] = sign(ch, negative);
			} else if (ch == 'B') {
				out[i] = ' ';
			} else if (ch == 'V') {
				// V takes no character in the image, because the NUL placed here is removed before
				// returning; "99V99" with 1.5 gives "0150".
				out[i] = 0;
			} else {
				// Other insertion characters appear only after a significant digit and are fill
				// before it.
				out[i] = significant ? ch : fill;
			}
		}
		// If no digit was significant, the drifting symbol lands at the last position the field
		// reached.
		if (drift >= 0)
			out[drift] = sign(spec.charAt(drift), negative);
		return new String(out).replace("\0", "");
	}

	private static char sign(char ch, boolean negative) {
		switch (ch) {
		case 'S':
			return negative ? '-' : '+';
		case '+':
			return negative ? ' ' : '+';
		case '-':
			return negative ? '-' : ' ';
		default:
			return ch;
		}
	}

	/**
	 * The number in an image: its digits over the picture's fraction digits, negative with a '-',
	 * CR or DB. Blank gives 0; any other character raises CONVERSION.
	 */
	private BigDecimal deEdit(String img) {
		// Worked example: the image "0150" under "99V99" yields the digits 0150 at scale 2, which
		// is 1.50.
		String s = img.replace("CR", "-").replace("DB", "-");
		StringBuilder digits = new StringBuilder();
		boolean negative = false;
		for (char ch : s.toCharArray()) {
			if (Character.isDigit(ch))
				digits.append(ch);
			else if (ch == '-')
				negative = true;
			else if (" +$.,/*".indexOf(ch) < 0)
				Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.NUMBERFORMAT, null, "PICTURE '" + pic + "'", img);
		}
		// An image with no digits, such as all blanks, gives zero at the picture's scale.
		if (digits.length() == 0)
			return BigDecimal.ZERO.setScale(fractionDigits());
		BigDecimal bd = new BigDecimal(new java.math.BigInteger(digits.toString()), fractionDigits());
		return negative ? bd.negate() : bd;
	}

	private BigDecimal toNumber(Object v) {
		if (v == null)
			return BigDecimal.ZERO;
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof Picture)
			return ((Picture) v).bigDecimalValue();
		// Floating and Complex inputs go through doubleValue and BigDecimal.valueOf, so they carry
		// the double's shortest decimal form.
		if (v instanceof Double || v instanceof Float || v instanceof Complex)
			return BigDecimal.valueOf(((Number) v).doubleValue());
		if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte)
			return BigDecimal.valueOf(((Number) v).longValue());
		// Text that is not a plain number, such as the edited image "$1,234.50", is de-edited with
		// this picture's fraction digits and gives 1234.50 when the picture has two.
		String s = v.toString().trim();
		if (s.isEmpty())
			return BigDecimal.ZERO;
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return deEdit(v.toString());
		}
	}

	public String getPicture() {
		return pic;
	}

	/**
	 * A numeric picture: one without X or A.
	 */
	public boolean isDecimal() {
		return spec.indexOf('X') < 0 && spec.indexOf('A') < 0;
	}

	public BigDecimal bigDecimalValue() {
		if (value != null)
			return value;
		try {
			// A character picture converts only when its trimmed image is a plain number;
			// otherwise CONVERSION is raised, and 0 is returned if control comes back.
			return new BigDecimal(image.trim());
		} catch (NumberFormatException e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "numeric");
			return BigDecimal.ZERO;
		}
	}

	public Picture negate() {
		// The negated value is edited with the same picture, so its sign shows only where the
		// picture has a sign, CR or DB position.
		return new Picture(pic, bigDecimalValue().negate());
	}

	@Override
	public int compareTo(Picture o) {
		// Two numeric pictures compare by number, so "  5.50" and "005.50" are equal; in every
		// other case the images compare as strings.
		if (isDecimal() && o.isDecimal())
			return value.compareTo(o.value);
		return image.compareTo(o.image);
	}

	/**
	 * The character image.
	 */
	public byte[] toBytes() {
		return image.getBytes(EPLI.DefaultCharset());
	}

	@Override
	public String toString() {
		return image;
	}

	@Override
	public int intValue() {
		return bigDecimalValue().intValue();
	}

	@Override
	public long longValue() {
		return bigDecimalValue().longValue();
	}

	@Override
	public float floatValue() {
		return bigDecimalValue().floatValue();
	}

	@Override
	public double doubleValue() {
		return bigDecimalValue().doubleValue();
	}
}
