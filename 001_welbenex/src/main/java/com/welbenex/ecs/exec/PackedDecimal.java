/*
 * Writes and reads the value as packed decimal bytes at pointerAddress in pointerMemory. Each byte
 * holds two decimal nibbles, and an optional trailing sign nibble comes from signNibble, which the
 * variants override.
 */
package com.welbenex.ecs.exec;

import java.math.BigInteger;

/**
 * USAGE PACKED-DECIMAL (COMP-3): two digits per byte, the last nibble the sign: C positive, D
 * negative, F unsigned. On reading, D and B mean negative.
 */
public class PackedDecimal extends BignumType {

	private static final long serialVersionUID = 1L;

	public PackedDecimal() {
		itemSize = 4;
	}

	public String getUsage() {
		return "PACKED-DECIMAL";
	}

	/** The sign nibble written; -1 when the usage keeps no sign nibble. */
	protected int signNibble(boolean negative) {
		return !isSigned() ? 0xF : negative ? 0xD : 0xC;
	}

	protected int capacity() {
		return signNibble(false) < 0 ? 2 * itemSize : 2 * itemSize - 1;
	}

	public void flushToMemoryNow() {
		BigInteger stored = toStored();
		int sign = signNibble(stored.signum() < 0);
		// The sign is appended as one character whose code is '0' plus the nibble, so subtracting
		// '0' below gets back 0xC or 0xD. Example: -1234 in four bytes becomes nibbles 0 0 0 1 2 3
		// 4 D, which are the bytes 00 01 23 4D.
		String s = stored.abs().toString() + (sign < 0 ? "" : "" + (char)('0' + sign));
		while (s.length() < 2 * itemSize) s = "0" + s;
		// Keeps only the low-order nibbles, so digits beyond the capacity are dropped.
		s = s.substring(s.length() - 2 * itemSize);
		for (int i = 0; i < itemSize; i++)
			pointerMemory.setByte(pointerAddress + i, (byte)((s.charAt(2 * i) - '0') << 4 | (s.charAt(2 * i + 1) - '0')));
	}

	public void fillFromMemoryNow() {
		StringBuilder sb = new StringBuilder(2 * itemSize);
		for (int i = 0; i < itemSize; i++) {
			int b = pointerMemory.getByte(pointerAddress + i) & 0xFF;
			// Nibbles above 9 are clamped so that BigInteger can parse the string; the last
			// nibble, the sign, is cut off when the usage has one.
			sb.append((char)('0' + Math.min(b >> 4, 9))).append((char)('0' + Math.min(b & 0xF, 9)));
		}
		int last = pointerMemory.getByte(pointerAddress + itemSize - 1) & 0xF;
		boolean hasSign = signNibble(false) >= 0;
		BigInteger stored = new BigInteger(hasSign ? sb.substring(0, sb.length() - 1) : sb.toString());
		fromStored(hasSign && (last == 0xD || last == 0xB) ? stored.negate() : stored);
	}

	public int getType() {
		return getBasicType(TYPE_CLASS_PACKED_DECIMAL);
	}
}
