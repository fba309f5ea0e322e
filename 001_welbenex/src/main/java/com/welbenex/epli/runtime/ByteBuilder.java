/*
 * Accumulates storage images of values into one growing byte array and records each appended
 * value's type, the value itself, its offset and its length. Two independent cursors read the
 * bytes back. pos walks raw bytes for the next* readers. nextItem walks the recorded items for
 * next(), which rebuilds each value from the bytes as they are at that moment, so setByte edits
 * show up. Group uses a builder both to join member images and to slice and decode them.
 */
package com.welbenex.epli.runtime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import com.welbenex.epli.runtime.Condition.CONDITION;

/**
 * Builds and reads storage images. Layout, big-endian as Builtin's STRING and UNSPEC: FIXED BIN in
 * 1, 2, 4 or 8 bytes, FIXED BIN(n) as BigInteger.toByteArray, FLOAT as its IEEE bits, FIXED DEC
 * packed (two digits a byte, sign nibble C or D last), COMPLEX as two doubles, CHAR in
 * EPLI.DefaultCharset, BIT as BitSet.toByteArray, BIT(1) as one byte; pictures, FixedBin,
 * structures and arrays as their own toBytes. The next* methods read from a cursor; next() reads
 * the appended values again, in their types, from the current bytes.
 */
public class ByteBuilder {
	private byte[] buf = new byte[0];
	/**
	 * Read cursor for nextBytes and the typed next* readers; it only ever advances, and nothing
	 * here rewinds it.
	 */
	private int pos;
	/**
	 * The offset is an index into buf, so it stays valid only while buf keeps growing at the end.
	 */
	private final List<Object[]> items = new ArrayList<>(); // {type, model, offset, length}
	private int nextItem;

	public ByteBuilder append(Object o) {
		return append(EPLITYPES.typeof(o), o);
	}

	public ByteBuilder append(EPLITYPES type, Object o) {
		// Taken before any put so that buf.length - start is exactly the width this value added.
		int start = buf.length;
		switch (type) {
		case FIXEDBIN07:
			put(((Number) o).longValue(), 1);
			break;
		case FIXEDBIN15:
			put(((Number) o).longValue(), 2);
			break;
		case FIXEDBIN31:
			put(((Number) o).longValue(), 4);
			break;
		case FIXEDBIN63:
			put(((Number) o).longValue(), 8);
			break;
		case FIXEDBINn:
			put(EPLIConversion.toBigInteger(o).toByteArray());
			break;
		case FIXEDBINpq:
			put(EPLIConversion.toFixedBin(o).toBytes());
			break;
		case FLOATBIN32:
			put(Float.floatToRawIntBits(((Number) o).floatValue()), 4);
			break;
		case FLOATBIN64:
			put(Double.doubleToRawLongBits(((Number) o).doubleValue()), 8);
			break;
		case FIXEDDEC:
		case FLOATDEC:
			BigDecimal bd = EPLIConversion.toBigDecimal(o);
			// A negative scale is raised to 0 so packed never gets a negative q; for example
			// 1.2E+3 becomes 1200, with precision 4 and scale 0.
			bd = bd.setScale(Math.max(bd.scale(), 0));
			// The width follows the value itself: 12.5 has precision 3 and scale 1, so it packs to
			// the two bytes 0x12 0x5C.
			put(packed(bd, bd.precision(), bd.scale()));
			break;
		case COMPLEX:
			Complex c = EPLIConversion.toComplex(o);
			put(Double.doubleToRawLongBits(c.realValue()), 8);
			put(Double.doubleToRawLongBits(c.imagValue()), 8);
			break;
		case CHAR:
		case CHARVAR:
			put(o.toString().getBytes(EPLI.DefaultCharset()));
			break;
		case BITn:
		case BITVAR:
			put(((BitSet) o).toByteArray());
			break;
		case BIT1:
			put(EPLIConversion.toBoolean(o) ? 1 : 0, 1);
			break;
		case PICTURE:
			put(((Picture) o).toBytes());
			break;
		case GROUP:
			put(((Group) o).toBytes());
			break;
		case ARRAY:
			put(((Array<?>) o).toBytes());
			break;
		case BUFFER:
			if (o instanceof ByteBuilder) {
				ByteBuilder other = (ByteBuilder) o;
				// The other builder's items are copied with their offsets shifted by start, so
				// next() on this builder finds them. The builder itself is not recorded as an
				// item, which is why this branch returns early.
				put(other.buf);
				for (Object[] item : other.items)
					items.add(new Object[] { item[0], item[1], (int) item[2] + start, item[3] });
				return this;
			}
			put((byte[]) o);
			break;
		default:
			// Types with no layout here raise CONVERSION; if that returns, nothing is appended or
			// recorded.
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, type.name());
			return this;
		}
		items.add(new Object[] { type, o, start, buf.length - start });
		return this;
	}

	/**
	 * FIXED DEC(p,q) packed: p digits (truncated to q fraction digits) and a sign nibble in p/2+1
	 * bytes.
	 */
	static byte[] packed(BigDecimal bd, int p, int q) {
		// p/2+1 bytes give 2*(p/2+1) nibbles: p digits plus the sign, with one spare leading zero
		// nibble when p is even.
		byte[] ret = new byte[p / 2 + 1];
		String digits = bd.abs().setScale(q, EPLI.RoundingTruncation).unscaledValue().toString();
		int nibble = ret.length * 2 - 1;
		// The sign sits in the low nibble of the last byte; digits fill the nibbles before it.
		ret[ret.length - 1] = (byte) (bd.signum() < 0 ? 0x0D : 0x0C);
		// Digits are placed right to left, with even nibble indexes taking the high half of a
		// byte. Once nibble reaches 0 the loop stops, so digits beyond p are dropped from the high
		// end. Example: 125 with p=3 gives 0x5C, then 0x02, then 0x12, so the bytes are 12 5C.
		for (int i = digits.length() - 1; i >= 0 && --nibble >= 0; i--)
			ret[nibble / 2] |= (digits.charAt(i) - '0') << (nibble % 2 == 0 ? 4 : 0);
		return ret;
	}

	private void put(byte[] b) {
		int start = buf.length;
		// Every put reallocates buf to the exact new size and copies the old bytes into it.
		buf = Arrays.copyOf(buf, start + b.length);
		System.arraycopy(b, 0, buf, start, b.length);
	}

	private void put(long v, int n) {
		byte[] b = new byte[n];
		// Writes the low byte last (big-endian) and keeps only the low n bytes: 300 in one byte is
		// 0x2C.
		for (int i = n - 1; i >= 0; i--, v >>= 8)
			b[i] = (byte) v;
		put(b);
	}

	public byte[] toBytes() {
		// A copy, so later changes by the caller do not reach this builder, and setByte changes do
		// not reach the caller.
		return buf.clone();
	}

	public int length() {
		return buf.length;
	}

	public byte getByte(int index) {
		return buf[index];
	}

	public void setByte(byte value, int index) {
		buf[index] = value;
	}

	/**
	 * The next n bytes; past the end they read as zero.
	 */
	public byte[] nextBytes(int n) {
		// A negative n reads nothing; bytes past the end stay zero. pos still advances by the full
		// n, so later reads stay at zero.
		byte[] ret = new byte[Math.max(n, 0)];
		if (pos < buf.length)
			System.arraycopy(buf, pos, ret, 0, Math.min(ret.length, buf.length - pos));
		pos += ret.length;
		return ret;
	}

	private long nextLong(int n) {
		long v = 0;
		// Builds an unsigned value; the casts in nextByte, nextShort and nextInteger keep only the
		// low bits, which restores the sign (0xFF read by nextByte gives -1).
		for (byte b : nextBytes(n))
			v = (v << 8) | (b & 0xff);
		return v;
	}

	public Boolean nextBoolean() {
		// Any nonzero byte is true, matching BIT1 as written by append (0 or 1).
		return nextBytes(1)[0] != 0;
	}

	public Byte nextByte() {
		return (byte) nextLong(1);
	}

	public Short nextShort() {
		return (short) nextLong(2);
	}

	public Integer nextInteger() {
		return (int) nextLong(4);
	}

	public Long nextLong() {
		return nextLong(8);
	}

	public Float nextFloat() {
		return Float.intBitsToFloat((int) nextLong(4));
	}

	public Double nextDouble() {
		return Double.longBitsToDouble(nextLong(8));
	}

	public Complex nextComplex() {
		// Java evaluates the arguments left to right, so the real part is read before the
		// imaginary one, the order append writes them in.
		return new Complex(nextDouble(), nextDouble());
	}

	public BitSet nextBitSet(int nbytes) {
		return BitSet.valueOf(nextBytes(nbytes));
	}

	public String nextString(int nbytes) {
		return new String(nextBytes(nbytes), EPLI.DefaultCharset());
	}

	public BigInteger nextBigInteger(int nbytes) {
		return new BigInteger(nextBytes(nbytes));
	}

	public FixedBin nextFixedBin(int nbytes, int p, int q) {
		FixedBin fb = new FixedBin(0, p, q);
		fb.fromBytes(nextBytes(nbytes));
		return fb;
	}

	/**
	 * Reads FIXED DEC(precision,scale) in the packed layout append writes.
	 */
	public BigDecimal nextBigDecimal(int precision, int scale) {
		// A negative scale is folded into the precision, and the value is read with scale 0.
		if (scale < 0) {
			precision -= scale;
			scale = 0;
		}
		byte[] b = nextBytes(precision / 2 + 1);
		BigInteger v = BigInteger.ZERO;
		// Reads every nibble except the last, high nibble first: bytes 12 5C with (3,1) give 125
		// at scale 1, which is 12.5.
		for (int nibble = 0; nibble < b.length * 2 - 1; nibble++)
			v = v.multiply(BigInteger.TEN).add(BigInteger.valueOf((b[nibble / 2] >> (nibble % 2 == 0 ? 4 : 0)) & 0x0F));
		BigDecimal bd = new BigDecimal(v, scale);
		// Only a sign nibble of D gives a negative value; C or any other value reads as positive.
		return (b[b.length - 1] & 0x0F) == 0x0D ? bd.negate() : bd;
	}

	public Picture nextPicture(String pic) {
		// The width is the length of the picture's image of 0, so every value of one picture uses
		// the same number of bytes.
		return new Picture(pic, nextString(Picture.valueOf(pic, 0).toBytes().length), true);
	}

	/**
	 * The next appended value, read again in its type from the bytes as they are now; a structure
	 * or array is filled and returned.
	 */
	public Object next() {
		// Returns null once every recorded item has been read.
		if (nextItem >= items.size())
			return null;
		Object[] item = items.get(nextItem++);
		int offset = (int) item[2];
		// Copied from the current buf rather than from the stored value, so bytes changed since
		// append decide the result.
		byte[] b = Arrays.copyOfRange(buf, offset, offset + (int) item[3]);
		switch ((EPLITYPES) item[0]) {
		case BUFFER:
			return b;
		// The stored array is filled in place and returned, so the value first appended is itself
		// changed.
		case ARRAY:
			((Array<?>) item[1]).fromBytes(b);
			return item[1];
		default:
			// Other types decode through EPLIConversion.fromBytes, with the stored value as the
			// model for type and shape.
			ByteBuilder bb = new ByteBuilder();
			bb.put(b);
			return EPLIConversion.fromBytes(item[1], bb);
		}
	}
}
