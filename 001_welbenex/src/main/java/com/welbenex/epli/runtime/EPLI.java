/*
 * Holds the rounding modes, the CHAR charset and small helpers that the other runtime classes
 * call. DefaultCharset is what ByteBuilder and Group use to turn CHAR text into bytes and back, so
 * changing it changes every CHAR storage image.
 */
package com.welbenex.epli.runtime;

import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;

/**
 * Runtime settings and small helpers.
 */
public class EPLI {
	/** Assignments and arithmetic results are truncated. */
	public static final RoundingMode RoundingTruncation = RoundingMode.DOWN;
	/** ROUND rounds half away from zero. */
	public static final RoundingMode RoundingRound = RoundingMode.HALF_UP;

	/**
	 * The encoding of CHAR data: ISO-8859-1, one byte per character.
	 */
	public static Charset DefaultCharset() {
		return StandardCharsets.ISO_8859_1;
	}

	public static void Assert(boolean b) {
		if (!b)
			throw new IllegalStateException("assertion failed");
	}

	public static String toVarChar(BitSet bs) {
		return EPLIConversion.toVarChar(bs);
	}

	/**
	 * A copy of bs as BIT(nbits): bits at nbits and above are cleared.
	 */
	public static BitSet BitN(int nbits, BitSet bs) {
		// The clone leaves the caller's set unchanged.
		BitSet ret = (BitSet) bs.clone();
		// length() is one past the highest set bit, so nothing is cleared when nbits is already at
		// or above it, or negative. Example: bits {0,5} with nbits 3 gives {0}.
		if (nbits >= 0 && nbits < ret.length())
			ret.clear(nbits, ret.length());
		return ret;
	}
}
