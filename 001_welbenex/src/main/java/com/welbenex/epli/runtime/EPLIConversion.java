/*
 * Converts runtime values between the boxed Java numbers, String, BitSet, Boolean and the
 * runtime's own FixedBin, Picture, Complex and Group types, and checks the conditions those
 * conversions can trigger. Most converters test the argument with a chain of instanceof checks and
 * convert the first match. When nothing matches, they report CONVERSION through
 * Condition.RaiseCondition and return a zero or null default. Range checks report SIZE the same
 * way, some of them only while Condition.IsEnabled says SIZE is on. Byte-level work goes through
 * ByteBuilder: toBytes writes a value's image, fromBytes reads an image back as the type of a
 * model object, and redefine and derefine combine the two to reinterpret or overlay storage at a
 * byte offset. The class keeps no state of its own and reads only which conditions Condition
 * reports enabled and the annotations on a value's class.
 */
package com.welbenex.epli.runtime;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.BitSet;

import com.welbenex.epli.runtime.Condition.CONDITION;

public class EPLIConversion {
	
	

	/**
	 * Returns text of exactly len characters. Null counts as empty, longer text keeps its first
	 * len characters and shorter text is padded with blanks on the right, so "AB" with len 4
	 * becomes "AB  " and "ABCDEF" becomes "ABCD". A negative len makes substring(0, len) throw for
	 * any input, so callers must pass zero or more; len 0 yields the empty string.
	 */
	public static String toFixedChar(String inString, int len) {
		 
		if (inString == null)
			inString = "";

		int islen = inString.length();
		if (islen > len) {
			return inString.substring(0,len);
		} else {
			if (islen < len) {
				// Builds a format such as "%1$-4s" for len 4; the minus flag left-justifies the
				// argument, so the blanks go after the text.
				return String.format("%1$-"+len+"s", inString);
				// Note: this assumes we're padding with blanks on the right.
			} else 
				return inString;
		}
	}

	/**
	 * A maxLen of zero or less sets no limit; otherwise text past maxLen characters is dropped, so
	 * "ABCDEF" with maxLen 3 gives "ABC". Null becomes the empty string, so the result is never
	 * null.
	 */
	public static String toVarChar(String inString, int maxLen) {
		 
		if (inString == null)
			inString = "";

		if (maxLen > 0) {
			if (inString.length() > maxLen)
				return inString.substring(0,maxLen);
		}
		
		return inString;
	}

	/**
	 * Same cut as toVarChar, followed by doubling every single quote. The cut comes first, so the
	 * result can be longer than maxLen: "ab'" with maxLen 3 keeps all three characters and returns
	 * "ab''", four characters.
	 */
	public static String toVarData(String inString, int maxLen) {
		 
		if (inString == null)
			inString = "";

		if (maxLen > 0) {
			if (inString.length() > maxLen)
				return inString.substring(0,maxLen).replace("'", "''");
		}
		
		return inString.replace("'", "''");
	}
 
	/**
	 * Passes N 0, which toVarChar(BitSet, int) reads as the BitSet's length, so the literal shows
	 * every bit up to the highest one set.
	 */
	public static String toVarChar(BitSet inBits) {
		return toVarChar(inBits,0);
	}

	/**
	 * ISO-8859-1 maps each byte 0 to 255 to the char of the same value, so the string has one char
	 * per byte, the same mapping the byte-to-char copy in fromBytes uses. That charset must be
	 * present on every Java platform, so the null return is not expected in practice.
	 */
	public static String toString(byte[] bytes) {
		try {
			return new String(bytes, "iso-8859-1");	// ISO Latin-1 is a good choice for low-level byte == char manipulations
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	// Definition of string * bit operations
	
	public static String hexToString(String strB) {  
		// Converts a hex literal (plain, quoted, or in 'nn'X form) into
		// a string whose characters are the bytes it denotes
		if ((strB.charAt(0) == '\'' || strB.charAt(0) == '"') && strB.charAt(strB.length() -1) == strB.charAt(0))  {
			// The quote test above reads the first character, so strB must be non-empty. A
			// matching pair of single or double quotes is removed: "'0A'" becomes "0A".
			strB = strB.substring(1, strB.length() - 1);
		} else {
			// A single-quoted literal ending in 'X or 'x loses the opening quote and the
			// two-character suffix: "'0A'X" becomes "0A".
			if (strB.charAt(0) == '\'' && (strB.endsWith("'X") || strB.endsWith("'x"))) {
				strB = strB.substring(1,strB.length() - 2);
			}
		}
		// An odd digit count gets a leading zero, so "abc" is read as 0x0a, 0xbc. Only '0' to '9'
		// and 'a' to 'f' in either case are recognised; any other character adds nothing to its nibble.
		if (strB.length() % 2 == 1)
			strB = "0" + strB;
		// Lowercasing with Locale.ROOT lets the 'a' to 'f' tests below also accept 'A' to 'F',
		// whatever the default locale is.
		strB = strB.toLowerCase(java.util.Locale.ROOT);

		// Two hex digits fill one byte, and the padding above made the length even.
		byte[] buf = new byte[strB.length() / 2];

		for (int i = 0; i < strB.length(); i += 2) {
			// The first digit of each pair sets the high nibble and the second adds the low one:
			// "3f" gives 3 * 16 = 48, plus 15, so 63. For "ff" the cast turns 240 into -16, and
			// adding 15 gives -1, the byte 0xff.
			char ch = strB.charAt(i);
			if (ch >= '0' && ch <= '9')
				buf[i / 2] = (byte) ((ch - '0') * 16);
			if (ch >= 'a' && ch <= 'f')
				buf[i / 2] = (byte) (((ch - 'a') + 10) * 16);
			ch = strB.charAt(i + 1);
			if (ch >= '0' && ch <= '9')
				buf[i / 2] += (byte) ((ch - '0'));
			if (ch >= 'a' && ch <= 'f')
				buf[i / 2] += (byte) (((ch - 'a') + 10));

		}
		// Decodes with the platform default charset, unlike toString(byte[]), which uses
		// ISO-8859-1, so how the bytes map to chars depends on that charset; with a UTF-8 default,
		// for example, a lone byte from 0x80 up decodes to the replacement character.
		return new String(buf);
	}	

	public static String bitToString(String strB) {
		// Converts a bit literal (plain, quoted, or in 'nn'B form) into
		// a string whose characters are the bytes it denotes, 8 bits each
		if ((strB.charAt(0) == '\'' || strB.charAt(0) == '"') && strB.charAt(strB.length() -1) == strB.charAt(0))  {
			// A matching pair of single or double quotes is removed, so "'0101'" becomes "0101";
			// strB must be non-empty for the test above.
			strB = strB.substring(1, strB.length() - 1);
		} else {
			// A single-quoted literal ending in 'B or 'b loses the opening quote and the suffix:
			// "'0101'B" becomes "0101".
			if (strB.charAt(0) == '\'' && (strB.endsWith("'B") || strB.endsWith("'b"))) {
				strB = strB.substring(1,strB.length() - 2);
			}
		}

		// Zeros are added on the left until the length is a multiple of 8, so the value is
		// right-aligned in whole bytes. "101" gets the format "%05d%s", which prints 0 as "00000",
		// and becomes "00000101".
		if ((strB.length() % 8) > 0)
			strB = String.format("%0" + (8 - strB.length() % 8) + "d%s", 0, strB);
		// The array has room for twice the number of whole bytes; only the first bits / 8 of them
		// go into the result.
		byte[] buf = new byte[(strB.length() / 8)*2];
		int bits = 0;
		// Each '0' or '1' shifts the current byte left and adds the bit, so the first digit of a
		// group of 8 ends up as the byte's top bit. Any other character is skipped and does not
		// count toward bits.
		for (int i = 0; i < strB.length(); ++i) {
			if (strB.charAt(i) == '1') {
				// The byte widens to int before the shift, and the cast back keeps the low 8 bits,
				// so bits shifted past the top fall away; after 8 digits the byte holds exactly
				// those 8 digits.
				buf[(int) (bits / 8)] = (byte) (buf[(int) (bits / 8)] << 1 | 1);
				++bits;
			} else if (strB.charAt(i) == '0') {
				buf[(int) (bits / 8)] = (byte) (buf[(int) (bits / 8)] << 1);
				++bits;
			}
		}
		// Only completed bytes are returned: "00000101" yields one byte of value 5. The bytes are
		// decoded with the platform default charset, as in hexToString.
		return new String(buf, 0, bits/8);
	}

	/**
	 * Packs the low 16 bits of num big-endian into a two-char string through the ISO-8859-1
	 * mapping. 258 gives the chars with codes 1 and 2, and 65536 gives two zero chars because its
	 * upper bits are dropped.
	 */
	public static String toString2(int num) {
		
		byte b[] = new byte[2];
		b[0] = (byte) ((num >> 8) & 0xff);
		b[1] = (byte) (num & 0xff);
		
		return toString(b);
	}
	
	/**
	 * Copies bits 0 to min(len, inBitSet.size()) - 1 into a new BitSet. size() is the capacity in
	 * bits, a multiple of 64, not the index past the highest set bit; bits at len or above are
	 * dropped. A negative len makes the BitSet constructor throw NegativeArraySizeException.
	 */
	public static BitSet toBitN(BitSet inBitSet, int len) {

		BitSet ret = new BitSet(len);
		int max = (len < inBitSet.size() ? len : inBitSet.size());
		
		for (int i = 0 ; i < max ; ++i) {
			if (inBitSet.get(i))
				ret.set(i);
		}
		return ret;
	}
	
	/**
	 * Places bs2 after bs1 using the capacity of each, not length(), so bs2's bit i lands at
	 * bs1.size() + i. For a bs1 of {0} whose capacity is 64 and a bs2 of {0}, the result is {0,
	 * 64}.
	 */
	public static BitSet cat(BitSet bs1, BitSet bs2) {
		int bs1sz = bs1.size();
		int bs2sz = bs2.size();
		
		BitSet ret = new BitSet(bs1sz + bs2sz);

		for(int i = 0; i < bs1sz; i++) {
			if (bs1.get(i))
				ret.set(i);
		}

		for(int i = 0; i < bs2sz; i++) {
			if (bs2.get(i))
				ret.set(bs1sz + i);
		}

		return ret;
	}
	
	// Conversions to short raise SIZE when the value does not fit into a short
	
	public static short toshort(Boolean obj) {
		// Unboxing makes a null argument throw NullPointerException; true gives 1 and false 0.
		return (short) (obj ? 1 : 0);
	}

	public static short toshort(Byte obj) {
		return  obj.shortValue();
	}

	public static short toshort(Short obj) {
		return  obj.shortValue();
	}
	
	/**
	 * The range test runs before narrowing. When it fails SIZE is raised, and if RaiseCondition
	 * returns, shortValue keeps the low 16 bits, so 70000 comes back as 4464.
	 */
	public static short toshort(Integer obj) {
		if (obj > Short.MAX_VALUE || obj < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return  obj.shortValue();
	}

	public static short toshort(Long obj) {
		if (obj > Short.MAX_VALUE || obj < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return obj.shortValue();
	}

	/**
	 * Comparisons with NaN are false, so NaN passes the test and narrows to 0. Float.shortValue
	 * goes through int, so a value past the short range that reaches the return, such as 1000000,
	 * yields 16960.
	 */
	public static short toshort(Float obj) {
		if (obj > Short.MAX_VALUE || obj < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return  obj.shortValue();
	}

	/**
	 * Same test in double precision; the fraction is dropped toward zero, so -2.9 gives -2.
	 */
	public static short toshort (Double obj) {
		if (obj > Short.MAX_VALUE || obj < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return  obj.shortValue();
	}

	/**
	 * The range test uses the double approximation of the value. shortValue drops the fraction and
	 * then keeps the low 16 bits of the integer part, so 12.75 gives 12.
	 */
	public static short toshort(BigDecimal obj) {
		if (obj.doubleValue() > Short.MAX_VALUE || obj.doubleValue() < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return obj.shortValue();
	}

	/**
	 * The range test compares the value's longValue, and shortValue then keeps the low 16 bits, so
	 * 300 gives 300 and 40000 raises SIZE first.
	 */
	public static short toshort(BigInteger obj) {
		if (obj.longValue() > Short.MAX_VALUE || obj.longValue() < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return obj.shortValue();
	}

	/**
	 * Word 0 holds bits 0 to 63, the value; a bit set in any higher word raises SIZE.
	 * toLongArray drops trailing zero words, so a BitSet with no bits set stands for one zero word.
	 */
	public static short toshort(BitSet obj) {
		long[] la = obj.isEmpty() ? new long[1] : obj.toLongArray();
		for(int i = 1; i < la.length ; i++) {
			if (la[i] != 0)
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		}
		
		// Word 0 is compared as a signed long, so the bits {0, 2} give 5 while {15} gives 32768
		// and raises SIZE. A set bit 63 makes word 0 negative and far below Short.MIN_VALUE.
		if (la[0] > Short.MAX_VALUE || la[0] < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		
		return (short)la[0];
	}
	
	/**
	 * The test and the narrowing both go through FixedBin's own longValue and shortValue.
	 */
	public static short toshort(FixedBin obj) {
		if (obj.longValue() > Short.MAX_VALUE || obj.longValue() < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return obj.shortValue();
	}
	
	/**
	 * Same pattern through Picture's longValue and shortValue.
	 */
	public static short toshort(Picture obj) {
		if (obj.longValue() > Short.MAX_VALUE || obj.longValue() < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return obj.shortValue();
	}
	
	/**
	 * Text is parsed as a double, so "12.7" gives 12 and "-12.7" gives -12 through the cast toward
	 * zero. Unparsable text raises CONVERSION; if RaiseCondition returns, d stays 0 and 0 is
	 * returned. A null argument throws NullPointerException from parseDouble, which the
	 * NumberFormatException catch does not cover.
	 */
	public static short toshort(String obj) {
		double d = 0;
		try {
			d = Double.parseDouble(obj);
		} catch (NumberFormatException nfe) {
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.INVINT);
		}
		if ( d > Short.MAX_VALUE || d < Short.MIN_VALUE) 
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		return (short) d;	
	}
	
	/**
	 * Chosen by overload resolution only when the argument's static type matches none of the
	 * overloads above. It raises CONVERSION for every input and returns 0 if RaiseCondition
	 * returns.
	 */
	public static short toshort(Object obj) {
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE);
		return 0;
	}
	
	/**
	 * Writes the bits as a quoted literal "'...'B", highest bit first, N characters wide; N 0
	 * means the BitSet's length. When N exceeds the length, zeros fill the left: {0, 2} with N 5
	 * gives "'00101'B". When N is smaller, only the low N bits print: {0, 2} with N 2 gives
	 * "'01'B". An empty BitSet with N 0 gives "''B".
	 */
	public static String toVarChar(BitSet inBits, int N) {
		StringBuilder ret = new StringBuilder("\'");
		
		if (N == 0)
			N = inBits.length();

		int l = inBits.length();
		l = (N < l ? N : l);

		for(int i = 0; i < (N-l); i++)
			ret.append("0");
		for (int i = l-1; i >= 0; i--)
				ret.append((inBits.get(i) ? "1" : "0"));
		
		ret.append("\'B");
		return ret.toString();
	}
		
	/**
	 * Returns a new BitSet with the same set bits, created with the input's capacity; later
	 * changes to either one do not affect the other.
	 */
	public static BitSet BitN(BitSet inBits) {
		BitSet ret = new BitSet(inBits.size());
		int l = inBits.length();
		
		for (int i = 0; i < l; i++) {
			if (inBits.get(i))
				ret.set(i);
		}
		
		return ret;
	}

	/**
	 * Sets a bit only where both operands have it, scanning up to the longer length, so the result
	 * is the intersection: {0, 1, 3} and {1, 3, 5} give {1, 3}. The constructor argument is only a
	 * starting capacity, so the result can still hold bits beyond it.
	 */
	public static BitSet BitNAnd(BitSet op1, BitSet op2) {
		int l1 = op1.length();
		int l2 = op2.length();

		BitSet ret = new BitSet(l1 > l2 ? l2 : l1);
		
		for (int i = 0; i < (l1 > l2 ? l1 : l2); i++) {
			if (op1.get(i) && op2.get(i))
				ret.set(i);
		}
		
		return ret;
	}
	
	/**
	 * Sets each bit that either operand has below the longer length. That covers all set bits of
	 * both, so the result is their union: {0, 3} and {1} give {0, 1, 3}.
	 */
	public static BitSet BitNOr(BitSet op1, BitSet op2) {
		int l1 = op1.length();
		int l2 = op2.length();

		BitSet ret = new BitSet(l1 > l2 ? l2 : l1);
		
		int stop = (l1 > l2 ? l1 : l2);
		for (int i = 0; i < stop; i++) {
			if (op1.get(i) || op2.get(i))
				ret.set(i);
		}
		
		if (l1 != l2) {
			stop = (l1 > l2 ? l1 : l2);
			for (int i = (l1 < l2 ? l1+1 : l2+1); i < stop ; i++) {
				if ((i < l1 && op1.get(i)) || (i < l2 && op2.get(i)))
					ret.set(i);
				if (op1.get(i) || op2.get(i))
					ret.set(i);
			}	
		}
		return ret;
	}
	
	/**
	 * Flips only the bits below inBits.length(), the index past the highest set bit; everything
	 * from there up stays clear. {0, 2} has length 3 and gives {1}, and an empty BitSet gives an
	 * empty result.
	 */
	public static BitSet BitNNot(BitSet inBits) {
		BitSet ret = new BitSet(inBits.size());
		int l = inBits.length();

		for (int i = 0; i < l; i++) {
			if (!inBits.get(i))
				ret.set(i);
		}
		
		return ret;
		
	}

	// 
	// Strings of differing length are compared by padding the *lesser* operand
	// with blanks on the right until it is the length of the longer one.
	
	public static int compareTo(String a, String b) {
		
		// Padding makes the lengths equal before String.compareTo, so trailing blanks never decide
		// the order: "A" and "A  " compare as 0. "A" against "A!" compares "A " with "A!" and is
		// negative, because a blank sorts below '!'. Null arguments throw NullPointerException.
		if ( a.length() < b.length())
			a = String.format("%1$-" + b.length() + "s", a);
		else if (a.length() > b.length())
			b = String.format("%1$-" + a.length() + "s", b);
		
		return a.compareTo(b);
	}

	/**
	 * Only the quoted form such as "'1'B" is accepted, and only the first digit after the quote
	 * decides the result, so "'10'B" gives true and "'01'B" false.
	 */
	public static Boolean toBit1(String inString) {
		if (!inString.matches("'[01]+'[bB]"))
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.BITFORMAT, null,inString);
		return (inString.charAt(1) == '1' ? true : false);
	}
	public static BitSet toBitN(String inString, int N) {
		inString = inString.replace("_","").replace(" ",""); // Remove spaces and underscores to allow columnization of output
		
		// Two forms are accepted after the clean-up: a quoted literal such as "'101'B" and bare
		// digits such as "101". An empty string matches neither.
		boolean bitStringFormat = inString.matches("'[01]+'[bB]");
		boolean charStringFormat = inString.matches("[01]+");
		
		if (!bitStringFormat && !charStringFormat)
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.BITFORMAT, null, inString);

		// N 0 means one bit per digit. "101" gives 3, and "'101'B" gives its length 6 minus the
		// two quotes and the suffix, also 3.
		if (N == 0) {
			if (charStringFormat) 
				N = inString.length();
			if (bitStringFormat)
				N = inString.length() - 3;	// ignore the quotes and the B suffix
		}
		
		BitSet bs = new BitSet(N);
		int start, stop;
		// start and stop bound the digits inclusively: they are 1 and 3 for "'101'B", and 0 and 2
		// for "101".
		if (bitStringFormat) {
			start = 1;
			stop = inString.length() - 3;
		} else {
			start = 0;
			stop = inString.length() - 1;	// Note: bit string "0011" sets bits 0 and 1 of the N=4 bit array
		}
		
		// The digit at position i maps to bit N - (i - start) - 1, so the bit index falls as the
		// scan moves right; digits past the first N are dropped.
		for (int i = start ; i <= stop && i - start < N; i++) {		
			// With N larger than the digit count, the digits fill the top of the N bits: "101"
			// with N 5 sets bits 4 and 2, and with N 0 it sets bits 2 and 0.
			if ( inString.charAt(i) == '1')
				bs.set(N - (i-start) -1);
		}		

		return bs;
	}

	/**
	 * Each long becomes 64 bits, with the first long holding bits 0 to 63: toBitN(5L) gives {0,
	 * 2}, and -1L sets all 64 bits.
	 */
	public static BitSet toBitN(long... inLong) {

		return BitSet.valueOf(inLong);
	}

	// toBitN(Object) and toBitN(Object, int) basically strip away the object when converting
	// to bit, so that only the underlying natively supported Java types show up.
	//
	public static BitSet toBitN(Object inObj) {
		// Each numeric type goes through longValue into word 0. Fractions are dropped toward zero,
		// so 5.9 gives {0, 2}, and negative values set the high bits in two's complement. Strings
		// are parsed by toBitN(String, 0), true gives {0}, and a BitSet comes back as the very
		// same object. A null argument matches no test and raises CONVERSION.
		if (inObj instanceof String)
			return toBitN((String) inObj, 0);
		if (inObj instanceof Boolean)
			return BitSet.valueOf(new long[]{((Boolean)inObj ? 1L : 0L)});
		if (inObj instanceof BitSet)
			return (BitSet) inObj;
		if (inObj instanceof Byte)
			return BitSet.valueOf(new long[]{((Byte) inObj).longValue()});
		if (inObj instanceof Short)
			return BitSet.valueOf(new long[]{((Short) inObj).longValue()});
		if (inObj instanceof Integer)
			return BitSet.valueOf(new long[]{((Integer) inObj).longValue()});
		if (inObj instanceof Long)
			return BitSet.valueOf(new long[]{((Long)inObj).longValue()});
		if (inObj instanceof Float)
			return BitSet.valueOf(new long[]{((Float)inObj).longValue()});
		if (inObj instanceof Double)
			return BitSet.valueOf(new long[]{((Double)inObj).longValue()});
		if (inObj instanceof FixedBin)
			return BitSet.valueOf(new long[]{((FixedBin)inObj).longValue()});
		if (inObj instanceof Picture)
			return BitSet.valueOf(new long[]{((Picture)inObj).longValue()});
		if (inObj instanceof BigDecimal)
			return BitSet.valueOf(new long[]{((BigDecimal)inObj).longValue()});
		if (inObj instanceof BigInteger) {
			byte[] be = ((BigInteger) inObj).toByteArray();	// big-endian, while BitSet.valueOf reads the lowest byte first
			// Reversing the bytes puts the lowest-order byte first. 256 has the image {0x01,
			// 0x00}, which becomes {0x00, 0x01} and sets bit 8.
			for (int i = 0; i < be.length / 2; i++) {
				byte b = be[i];
				be[i] = be[be.length - 1 - i];
				be[be.length - 1 - i] = b;
			}
			return BitSet.valueOf(be);	// BigInteger allows for negative values, which may or may 
										// not be what is wanted in BIT(n) -- not terribly efficient
		}
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "BIT(n)");
		// Reached only after the CONVERSION raise returns; callers then get null.
		return (BitSet)null;
	}
	
	//
	// Converts the value to a BitSet first, then truncates it to the requested length.
	//
	public static Object toBitN(Object fromValue, int len) {
		// A len of 0 or less keeps every bit, and then a BitSet fromValue comes back as the same
		// object; otherwise bits 0 to len - 1 are copied into a new BitSet.
		BitSet ret = toBitN(fromValue);
		if (len > 0)
			ret = ret.get(0, len);
		
		return ret;
	}

	/**
	 * Maps a value to one bit: zero gives false and any other value gives true, and a BitSet is
	 * true when any bit is set. The quoted strings "'0'B" and "'1'B" are matched ignoring case. A
	 * null argument matches no test, ends at the final CONVERSION raise, and gets a null result.
	 */
	public static Boolean toBoolean(Object inObj) {
		if (inObj instanceof Boolean) 
			return (boolean)(Boolean)inObj;
		
		if (inObj instanceof BitSet) {
			// nextSetBit(0) returns -1 only when no bit is set, so {5} gives true and an empty
			// BitSet gives false.
			return ((BitSet)inObj).nextSetBit(0) == -1 ? (Boolean)false : (Boolean)true;
		} 

		if (inObj instanceof Integer) {
			return ((Integer)inObj == 0) ? (Boolean) false : (Boolean) true;
		} 

		if (inObj instanceof Short) {
			return ((Short)inObj == 0) ? (Boolean) false : (Boolean) true;
		} 

		if (inObj instanceof Byte) {
			return ((Byte)inObj == 0) ? (Boolean) false : (Boolean) true;
		} 

		if (inObj instanceof Long) {
			return ((Long)inObj == 0) ? (Boolean) false : (Boolean) true;
		} 

		// Double and Float use ==, so -0.0 counts as zero and gives false, while NaN differs from
		// 0 and gives true.
		if (inObj instanceof Double) {
			return ((Double)inObj == 0) ? (Boolean) false : (Boolean) true;
		} 

		if (inObj instanceof Float) {
			return ((Float)inObj == 0) ? (Boolean) false : (Boolean) true;
		} 

		// The same exactness test goes through FixedBin's intValueExact. An ArithmeticException
		// from it raises OVERFLOW with the exception's message appended to "BIT(1): ".
		if (inObj instanceof FixedBin) {
			try {
				return (Boolean)(((FixedBin)inObj).intValueExact() == 0 ? false : true);
			} catch (ArithmeticException e) {
				Condition.RaiseCondition(CONDITION.OVERFLOW, Condition.MessagesAndCodes.VALUETOOLARGE, null, "BIT(1): " + e.getMessage());
				return false;
			}
		} 

		// BigDecimal.intValueExact throws ArithmeticException when the value has a nonzero
		// fraction or lies outside the int range. So 0.5 and 3000000000 both raise OVERFLOW and,
		// if RaiseCondition returns, yield false; 2.00 counts as 2 and gives true.
		if (inObj instanceof BigDecimal) {
			try {
				return (Boolean)(((BigDecimal)inObj).intValueExact() == 0 ? false : true);
			} catch (ArithmeticException e) {
				Condition.RaiseCondition(CONDITION.OVERFLOW, Condition.MessagesAndCodes.VALUETOOLARGE, null, "BIT(1): " + e.getMessage());
				return false;
			}
		}
		
		// BigInteger.intValueExact throws only for values outside the int range, so 2^31 raises
		// OVERFLOW and yields false if RaiseCondition returns.
		if (inObj instanceof BigInteger) {
			try {
				return (Boolean)(((BigInteger)inObj).intValueExact() == 0 ? false : true);
			} catch (ArithmeticException e) {
				Condition.RaiseCondition(CONDITION.OVERFLOW, Condition.MessagesAndCodes.VALUETOOLARGE, null, "BIT(1): " + e.getMessage());
				return false;
			}
		}
		
		// After the two literal forms, blank text counts as 0 and any other text must parse as an
		// int: "7" gives true and "0" gives false. Integer.parseInt does not trim, so " 7" fails
		// and raises CONVERSION.
		if (inObj instanceof String) {	/* Could be a number or a bit string representation */
			if ("'0'B".equalsIgnoreCase((String)inObj)) {
				return false;
			} else if ("'1'B".equalsIgnoreCase((String)inObj)) {
				return true;
			}
			
			try {
				int i = 0;

				if ("".equalsIgnoreCase(((String)inObj).trim()))	// An empty string as a bit value
					i = 0;
				else
					i = Integer.parseInt((String)inObj);
				return i == 0 ? false : true;
			} catch (NumberFormatException e) {
				Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "BIT(1)");
			}
		}
		
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "BIT(1)");
		return null;
	}
	
	/**
	 * Fills a structure or FixedBin in place and returns it. A String cannot change, so the result
	 * is a new String of the same length holding the bytes, padded with blanks.
	 */
	public static Object fromBytes(Object to, byte[] from) {
		if (to instanceof Group) {
			Group grp = (Group) to;
			grp.fromBytes(from);
		} else if (to instanceof FixedBin) {
			FixedBin fb = (FixedBin) to;
			fb.fromBytes(from);
		} else if (to instanceof String) {
				int fromlen = from.length;
				int tolen = ((String)to).length();
				int cpylen, padlen;
				
				// The copy length is the shorter of the two lengths, and only a shorter byte array
				// leaves room for padding. Target "ABCD" with the bytes {0x58, 0x59} gives "XY  ",
				// and six bytes give just the first four.
				if (fromlen < tolen) {
					cpylen = fromlen;
					padlen = tolen - fromlen;
				} else {
					cpylen = tolen;
					padlen = 0;
				}
	
				char []newto = new char[tolen];

				// Masking with 0xff turns each signed byte into a char from 0 to 255, the same
				// mapping as ISO-8859-1 in toString(byte[]); byte -1 becomes char 255.
				for(int i = 0; i < cpylen; i++)
					newto[i] = (char) (from[i] & 0xff);
				
				for(int i = 0; i < padlen; i++)
					newto[i + cpylen] = ' ';	// XXX TODO Need to decide where to cause defaults on PLI structure element fill to appear
				
				to = new String(newto);
		} else 
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.GRPMISMATCH, "");
		return to;
	}

	/**
	 * Reads a value of toModel's type from bb after skipping offset bytes. The model is consulted
	 * for its type and, for some types, its size, digits or picture. Only a GROUP model is itself
	 * filled and returned. A null model or builder returns null without raising anything.
	 */
	public static Object fromBytes(Object toModel, ByteBuilder bb, int offset)
	{
		
		if (toModel == null || bb == null)
			return null;

		int len = bb.length();
		// An offset of zero or less skips nothing. An offset at or past the builder's length
		// leaves no bytes, so CONVERSION is raised and null is returned.
		if (offset > 0) {
			if (offset >= len) {
				Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, EPLITYPES.typeof(toModel).name());
				return null;
			} else {
				bb.nextBytes(offset);	// Trim off the leading offset
				len -= offset;			// Maintain the accounting of the leftover length
			}
		}
	
		// len is the number of bytes left after the offset, and the BIT and CHAR readers take it;
		// with 10 bytes and offset 4, a CHAR read is passed 6.
		switch (EPLITYPES.typeof(toModel)) {
			case BUFFER:
				// BUFFER returns the ByteBuilder itself instead of a value read from it.
				return bb;
			case COMPLEX:
				return bb.nextComplex();
			case BIT1:
				return bb.nextBoolean();
			case BITn:
				return bb.nextBitSet(len);
			case BITVAR:
				return bb.nextBitSet(len);
			case CHAR:
				return bb.nextString(len);
			case CHARVAR:
				return bb.nextString(len);
			case FIXEDBIN07:
				return bb.nextByte();
			case FIXEDBIN15:
				return bb.nextShort();
			case FIXEDBIN31:
				return bb.nextInteger();
			case FIXEDBIN63:	
				return bb.nextLong();
			case FIXEDBINn:
				// The byte count comes from the model's size. A model of 2^70 has bitLength 71, so
				// 71 / 8 + 1 = 9 bytes are read.
				return bb.nextBigInteger(((BigInteger)toModel).bitLength() / 8 + 1);
			case FIXEDBINpq:
				// The new FixedBin takes its digits and scale from the model, and len bytes are
				// offered to the reader.
				return bb.nextFixedBin(len, ((FixedBin)toModel).digits(), ((FixedBin)toModel).scale());
			case FIXEDDEC:
				// Precision and scale come from the model BigDecimal; FLOATDEC below reads the
				// same way.
				return bb.nextBigDecimal(((BigDecimal)toModel).precision(), ((BigDecimal)toModel).scale());
			case FLOATBIN32:
				return bb.nextFloat();
			case FLOATBIN64:
				return bb.nextDouble();
			case FLOATDEC:
				return bb.nextBigDecimal(((BigDecimal)toModel).precision(), ((BigDecimal)toModel).scale());
			case GROUP:
				Group grp = (Group) toModel;
				// The Group takes the bytes bb.toBytes() returns, and the model itself is
				// returned, now holding the new contents.
				grp.fromBytes(bb.toBytes());
				return grp;
			case PICTURE:
				return bb.nextPicture(((Picture)toModel).getPicture());
			default:
				// Types without a reader raise CONVERSION naming the type, and null is returned
				// after the switch.
				Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, EPLITYPES.typeof(toModel).name());
		}
		return null;
	}

	public static Object fromBytes(Object toModel , ByteBuilder bb)
	{
		// Offset 0 means the read starts at the builder's first byte with nothing trimmed.
		return fromBytes(toModel,bb,0);
	}
	
	/**
	 * The value's own type, from EPLITYPES.typeof, decides how ByteBuilder lays out the bytes.
	 */
	public static byte[] toBytes(Object from) {
		ByteBuilder bb = new ByteBuilder();

		bb.append(EPLITYPES.typeof(from), from);
		return bb.toBytes();
	}

	/**
	 * Here the caller names the layout, so a value can be written as a type other than the one
	 * typeof would pick.
	 */
	public static byte[] toBytes(EPLITYPES type, Object from) {
		ByteBuilder bb = new ByteBuilder();

		bb.append(type, from);
		return bb.toBytes();
	}

	// Raise ZERODIVIDE when the divisor is zero and the condition is enabled
	
	public static int CheckZeroDivide(int arg) {
		// Returns the argument unchanged, so a divisor can be wrapped in place, as in a /
		// CheckZeroDivide(b). ZERODIVIDE is raised only when the argument is zero and the
		// condition is enabled. When the condition is disabled, zero passes through and the
		// division itself decides what happens, which for int is an ArithmeticException.
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}

	public static long CheckZeroDivide(long arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	public static short CheckZeroDivide(short arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}	
	
	public static byte CheckZeroDivide(byte arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	/**
	 * For floating point, -0.0 == 0 holds, so negative zero also raises, while NaN does not. With
	 * the condition off, float division by zero gives an infinity or NaN instead of throwing.
	 */
	public static float CheckZeroDivide(float arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}	
	
	public static double CheckZeroDivide(double arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}	
	
	/**
	 * A bit divisor counts as zero when it is false, so '0'B raises and '1'B passes.
	 */
	public static boolean CheckZeroDivide(boolean arg) {
		if (!arg && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}	

	/**
	 * The boxed overloads unbox for the test, so a null argument throws NullPointerException;
	 * otherwise they act like the primitive ones and return the same object.
	 */
	public static Integer CheckZeroDivide(Integer arg) {
		if ((arg) == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	public static Short CheckZeroDivide(Short arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	public static Long CheckZeroDivide(Long arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	public static Byte CheckZeroDivide(Byte arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	public static Float CheckZeroDivide(Float arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}	
	
	public static Double CheckZeroDivide(Double arg) {
		if (arg == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		return arg;
	}
	
	/**
	 * A Picture counts as zero when its double value is 0, so the test depends on
	 * Picture.doubleValue.
	 */
	public static Picture CheckZeroDivide(Picture arg) {
		if (arg.doubleValue() == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	public static FixedBin CheckZeroDivide(FixedBin arg) {
		// Zero is detected with compareTo against FixedBin.ZERO.
		if (arg.compareTo(FixedBin.ZERO) == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	public static BigInteger CheckZeroDivide(BigInteger arg) {
		// signum() is 0 only for the value zero, so no narrowing is involved in the test.
		if (arg.signum() == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}	
	
	public static BigDecimal CheckZeroDivide(BigDecimal arg) {
		// The test converts to double first, so zero at any scale, such as 0.00, counts as zero.
		if (arg.doubleValue() == 0 && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
	
	public static String CheckZeroDivide(String arg) {
		if (arg.startsWith("0") && Condition.IsEnabled(CONDITION.ZERODIVIDE))
			Condition.RaiseCondition(CONDITION.ZERODIVIDE, Condition.MessagesAndCodes.DIVIDEBYZERO);
		
		return arg;
	}
				
	/**
	 * Checks a double result only when SIZE is enabled. NaN, negative infinity and positive
	 * infinity each raise SIZE with their own message, and any finite value passes, however large.
	 * The argument is returned unchanged for inline use, as with CheckZeroDivide.
	 */
	public static double CheckSize(double arg) {
		if (Condition.IsEnabled(CONDITION.SIZE)) {
			if (java.lang.Double.isNaN(arg)) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.NAN);		
			} else if (Double.NEGATIVE_INFINITY == arg) {	
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.NEGATIVEINFINITY);		
			} else if (Double.POSITIVE_INFINITY == arg) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.POSITIVEINFINITY);		
			}
		}
		
		return arg;
	}
	
	// Truncate the data by truncating the string. This is very
	// heavyweight for several calculations but makes it conceptually simpler
	// to write.
	
	private static String Precision(String str, int precision, int scale) {
		// Works on the decimal text of the value. Precision and scale arrive in bits and become
		// decimal digits through ceil(bits / 3.32). Worked case: "123.4567" with precision 10 and
		// scale 4 allows 4 digits and 2 decimals. The scale step cuts it to "123.45", then one
		// leading digit goes, leaving "23.45". SIZE is raised before any cut, so if the raise
		// returns, the caller gets the cut text. A leading minus sign counts as no digit: it is
		// set aside here and put back on the cut text.
		String sign = str.startsWith("-") ? "-" : "";
		str = str.substring(sign.length());
		// Counts every character, including a decimal point; the point is taken off below when one
		// is found.
		int argdecprecision = str.length();
		int dp = str.indexOf('.');
		int argdecscale;
		
		if (dp < 0) {
			argdecscale = 0;
			dp = str.length() + 1;	// The decimal digit is hidden after the last digit in the string
		} else {
			// For "12.345": 6 characters less the point leaves 5 digits, the point sits at index
			// 2, so the scale is 5 - 2 = 3.
			argdecprecision--;
			argdecscale = argdecprecision - dp;
		}
		
		int decprecision = (int) java.lang.Math.ceil((double) precision / 3.32d);	// binary digits to decimal digits
		int decscale = (scale == 0 ? 0 : (int) java.lang.Math.ceil((double) scale / 3.32d));

		if (decprecision < argdecprecision ||
			decscale < argdecscale) {
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
			
			if (decscale < argdecscale) {
				// Keeps the integer digits, the point and decscale fraction digits, and resets the
				// digit count to match. This branch runs only when the text has fraction digits,
				// so a point is present.
				str = str.substring(0,dp + 1 + decscale);
				argdecprecision = dp + decscale; 
			}

			if (decprecision < argdecprecision) {
				int removedigits = argdecprecision - decprecision;
				if (removedigits > dp) {	// fraction part gets zeroed
					str = str.substring(dp);
					StringBuilder sb = new StringBuilder(str);
					for (int i1 = 0; i1 < (removedigits - dp); i1++) {
						sb.replace(dp + i1, dp + i1 + 1, "0");	// replace digit with zero starting at the decimal point
					}
					str = sb.toString();
				} else {	// drop the leading digits
					// With no more digits to drop than there are integer digits, leading
					// characters are cut off: "12345" with 3 digits allowed loses 2 and becomes
					// "345".
					str = str.substring(removedigits);
				}
			}
		}
		
		return sign + str;
	}
	
	private static double Precision(double arg, int precision, int scale) {
		// NaN and the infinities never reach the text routine; they throw a Condition for SIZE
		// directly instead of going through RaiseCondition.
		if (java.lang.Double.isNaN(arg) || arg == Double.POSITIVE_INFINITY || arg == Double.NEGATIVE_INFINITY) {
			throw new Condition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
		} else {
			// "%f" prints six fraction digits, so 1.5 becomes "1.500000", and Locale.ROOT keeps
			// '.' as the point that the text routine searches for.
			String str = String.format(java.util.Locale.ROOT, "%f", arg);
			return java.lang.Double.parseDouble(Precision(str, precision, scale));
		}
	}
	
	/**
	 * Trims a value to a precision and scale given in bits, by the value's type. The wide numeric
	 * types go through the decimal text routine, byte, short, int and long through bit masks, and
	 * non-numeric types raise CONVERSION. Values handled by masks come back as the same object
	 * when they fit.
	 */
	public static Object Precision(Object arg, int precision, int scale) {
				
		// Invalid arguments raise ERROR: null, a precision of zero or less, or a scale outside 0
		// to precision.
		if (arg == null || precision <= 0 || 
			scale < 0 || scale > precision ) {
			Condition.RaiseCondition(CONDITION.ERROR, Condition.MessagesAndCodes.INVALIDARGUMENT);
		}
		
		switch (EPLITYPES.typeof(arg)) {
		case BITVAR:
		case BITn:
			// A BitSet longer than precision raises SIZE and keeps bits 0 to precision - 1, so {0,
			// 5} with precision 3 gives {0}. A BitSet that fits is returned as the same object.
			if (precision < ((BitSet)arg).length()) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
				
				BitSet ret = new BitSet(precision);
				for(int i1 = 0; i1 < (int)precision; i1++) {
					if (((BitSet)arg).get(i1))
						ret.set(i1);
				}
				arg = ret;
			}
			break;
		case AREA:
		case ARGUMENT:
		case ARRAY:
		case BASED:
		case BUFFER:
		case CHAR:
		case CHARVAR:
		case CONDITION:
		case CONTROLLED:
		case FILE:
		case FILERECORD:
		case FILESTREAM:
		case GROUP:
		case OFFSET:
		case ORDINAL:
		case ORDINALCONSTANT:
		case OTHER:
		case POINTER:
			// These types have no numeric value to trim; CONVERSION is raised and arg is returned
			// as given.
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, EPLITYPES.typeof(arg).name());
			break;
		case COMPLEX:
			// Only the real part is trimmed; the imaginary part passes through unchanged.
			arg = Complex.valueOf(Precision( 
					((Complex)arg).realValue(), precision, scale),
					((Complex)arg).imagValue());
			break;
		case FIXEDBIN07:
			// The mask covers every bit at or above precision, so a value fits only when all its
			// set bits lie below it. 63 with precision 3 gets the mask 0xF8, overlaps it, raises
			// SIZE and becomes 63 & 7 = 7; 61 becomes 5. A precision of 7 or more leaves the byte
			// as it is.
			if (precision < 7) {
				byte mask = (byte) ((byte)0xff << (byte)precision);

				if (((Byte)arg & mask) != 0) {
					Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
					arg = (byte)(((Byte)arg) & ~mask);
				}
			}
			break;
		case FIXEDBIN15:
			if (precision < 15) {
				// Same masking in 16 bits; a precision of 15 or more leaves the value alone.
				short mask = (short) (0xffff << precision);

				if (((Short)arg & mask) != 0) {
					Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
					arg = (short)(((Short)arg) & ~mask);
				}
			}
			break;
		case FIXEDBIN31:
			if (precision < 31) {
				// Same masking in 32 bits: 123456789 with precision 3 keeps its low three bits and
				// becomes 5.
				int mask = 0xffffffff << precision;

				if (((Integer)arg & mask) != 0) {
					Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
					arg = (Integer)(((Integer)arg) & ~mask);
				}
			}
			break;
		case FIXEDBIN63:
			if (precision < 63) {
				// Same masking in 64 bits, for precisions below 63.
				long mask = 0xffffffffffffffffL << precision;

				if (((Long)arg & mask) != 0) {
					Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE);
					arg = (Long)((Long)arg & ~mask);
				}
			}
			break;
		case FIXEDBINn:
			// BigInteger text has no point, so only leading digits can go. With dec2bin(15) = 49
			// bits, the limit is ceil(49 / 3.32) = 15 digits, and the 27-digit
			// 123456789123456789123456789 keeps its last 15: 456789123456789.
			arg = new java.math.BigInteger(Precision(arg.toString(), precision, scale));
			break;
		case FIXEDBINpq:
			// FixedBin is rebuilt from the trimmed text of its toString through the
			// FixedBin(String) constructor.
			arg = new FixedBin(Precision(arg.toString(), precision, scale));
			break;
		case FIXEDDEC:
		case FLOATDEC:
			// Both decimal kinds share one path: the trimmed toString text becomes a new
			// BigDecimal.
			arg = new BigDecimal(Precision(arg.toString(), precision, scale));
			break;
		case FLOATBIN32:
			// The float widens to double for the text routine, and the result narrows back to
			// float.
			arg = (float)Precision(
					((Float)arg).doubleValue(), precision, scale);
			break;
		case FLOATBIN64:
			arg = (double)Precision(
					((Double)arg).doubleValue(), precision, scale);
			break;
		case PICTURE:
			// A Picture keeps its picture string and takes the trimmed text of its toString as its
			// new value.
			arg = new Picture(
					((Picture)arg).getPicture(), 
					Precision(arg.toString(), precision, scale));
			break;
		default:
			// Any type not listed passes through unchanged.
			break;
		}
		return arg;
	}
	
	// Conversion routines: if the object already *is* the target type, return it,
	// else convert it to that type.

	public static int intValue(Object value) {
		// Converts to a 32-bit int by the first matching type test. Only Long gets a range test,
		// and only while SIZE is enabled; past it, intValue keeps the low 32 bits. Float and
		// Double follow Java narrowing, dropping the fraction toward zero and clamping at the int
		// limits, so 1e10 gives 2147483647 and NaN gives 0.
		if (value instanceof Integer) {
			return (int)value;
		}

		if (value instanceof Short) {
			return ((Short)value).intValue();
		}
		if (value instanceof Long) {
			if (Condition.IsEnabled(CONDITION.SIZE) && ((Long)value > Integer.MAX_VALUE || (Long)value < Integer.MIN_VALUE)) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FIXED BIN(31)");
			}
			return ((Long)value).intValue();
		}
		
		if (value instanceof Byte) {
			return ((Byte)value).intValue();
		}
		
		if (value instanceof Float) {
			return ((Float)value).intValue();
		}
		if (value instanceof Double) {
			return ((Double)value).intValue();
		}
		if (value instanceof Complex) {
			return ((Complex)value).intValue();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal)value).intValue();
		}
		if (value instanceof BigInteger) {
			return ((BigInteger)value).intValue();
		}
		if (value instanceof FixedBin) {
			return ((FixedBin)value).intValue();
		}
		if (value instanceof Picture) {
			return ((Picture)value).intValue();
		}
		if (value instanceof String) {
			try {
				// Blank text gives 0. Integer.parseInt neither trims nor accepts a fraction, so "
				// 5" and "12.5" both land in the catch and give 0 with no condition raised.
				return "".equalsIgnoreCase(((String)value).trim()) ? 0 : Integer.parseInt((String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return 0;
			}
		}
		if (value instanceof Boolean) {
			return ((Boolean)value) ? 1 : 0;
		}
		if (value instanceof BitSet) {
			// Only bit 0 matters: {0, 1} gives 1, while {1} and an empty BitSet give 0.
			return ((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0 ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FIXED BIN(31)");
		// Null also reaches this point, since instanceof is false for null, and gets 0 if
		// RaiseCondition returns.
		return 0;
	}

	public static Integer toInteger(Object value) {
		// Boxes the int from intValue, so every rule there applies, including 0 for unparsable
		// text.
		return intValue(value);
	}	

	/**
	 * Narrows to 16 bits through the same type tests as intValue. Integer and Long get a range
	 * test while SIZE is enabled and then keep their low 16 bits. Float and Double narrow through
	 * int, so 40000.0 gives -25536 with no condition raised.
	 */
	public static short shortValue(Object value) {
		if (value instanceof Short) {
			return (short)value;
		}
		if (value instanceof Integer) {
			if (Condition.IsEnabled(CONDITION.SIZE) &&  ((Integer)value > Short.MAX_VALUE || (Integer)value < Short.MIN_VALUE)) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FIXED BIN(15)");
			}
			return ((Integer)value).shortValue();
		}
		if (value instanceof Long) {
			if (Condition.IsEnabled(CONDITION.SIZE) && ((Long)value > Short.MAX_VALUE || (Long)value < Short.MIN_VALUE)) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FIXED BIN(15)");
			}
			return ((Long)value).shortValue();
		}
		
		if (value instanceof Byte) {
			return ((Byte)value).shortValue();
		}
		
		if (value instanceof Float) {
			return ((Float)value).shortValue();
		}
		if (value instanceof Double) {
			return ((Double)value).shortValue();
		}
		if (value instanceof Complex) {
			return ((Complex)value).shortValue();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal)value).shortValue();
		}
		if (value instanceof BigInteger) {
			return ((BigInteger)value).shortValue();
		}
		if (value instanceof FixedBin) {
			return ((FixedBin)value).shortValue();
		}
		if (value instanceof Picture) {
			return ((Picture)value).shortValue();
		}
		if (value instanceof String) {
			try {
				// Short.parseShort rejects out-of-range text as well as blanks or a fraction, so
				// "40000" gives 0 here instead of raising SIZE.
				return "".equalsIgnoreCase(((String)value).trim()) ? 0 : Short.parseShort((String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return 0;
			}
		}
		if (value instanceof Boolean) {
			return ((Boolean)value) ? (short) 1 : (short) 0;
		}
		if (value instanceof BitSet) {
			// Bit 0 alone gives the result, as in intValue.
			return ((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? (short) 1 : (short) 0 : 0 ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FIXED BIN(15)");
		return 0;
	}
	
	public static Short toShort(Object value) {
		return shortValue(value);
	}

	
	/**
	 * Converts to 64 bits with no range test at all. Float and Double drop the fraction and clamp
	 * at the long limits, and BigDecimal and BigInteger use their own longValue. Text goes through
	 * Long.parseLong, so "12.5" gives 0.
	 */
	public static long longValue(Object value) {
		if (value instanceof Long) {
			return (long)value;
		}

		if (value instanceof Integer) {
			return ((Integer)value).longValue();
		}
		if (value instanceof Short) {
			return ((Short)value).longValue();
		}
		
		if (value instanceof Byte) {
			return ((Byte)value).longValue();
		}
		
		if (value instanceof Float) {
			return ((Float)value).longValue();
		}
		if (value instanceof Double) {
			return ((Double)value).longValue();
		}
		if (value instanceof Complex) {
			return ((Complex)value).longValue();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal)value).longValue();
		}
		if (value instanceof BigInteger) {
			return ((BigInteger)value).longValue();
		}
		if (value instanceof FixedBin) {
			return ((FixedBin)value).longValue();
		}
		if (value instanceof Picture) {
			return ((Picture)value).longValue();
		}
		if (value instanceof String) {
			try {
				return "".equalsIgnoreCase(((String)value).trim()) ? 0L : Long.parseLong((String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return 0L;
			}
		}
		if (value instanceof Boolean) {
			return ((Boolean)value) ? 1L : 0L;
		}
		if (value instanceof BitSet) {
			return ((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1L : 0L : 0L ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FIXED BIN(63)");
		// Null and other types raise CONVERSION naming FIXED BIN(63); 0 is returned if
		// RaiseCondition returns.
		return 0L;
	}
	
	public static Long toLong(Object value) {
		return longValue(value);
	}

	/**
	 * Narrows to 8 bits. Integer, Short and Long are tested against -128 to 127 while SIZE is
	 * enabled and then keep their low 8 bits, so 200 becomes -56. The floating and wide types
	 * narrow without a test.
	 */
	public static byte byteValue(Object value) {
		if (value instanceof Byte) {
			return (byte)value;
		}
		
		if (value instanceof Integer) {
			if (Condition.IsEnabled(CONDITION.SIZE) && ((Integer)value > 127 || (Integer)value < -128)) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FIXED BIN(7)");
			}
			return ((Integer)value).byteValue();
									  
		}
		if (value instanceof Short) {
			if (Condition.IsEnabled(CONDITION.SIZE) && ((Short)value > (short) 127 || ((Short)value < (short) -128))) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FIXED BIN(7)");
			}
			return ((Short)value).byteValue();
		}
		
		if (value instanceof Long) {
			if (Condition.IsEnabled(CONDITION.SIZE) && ((Long)value > (long) 127 || (Long)value < (long) -128)) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FIXED BIN(7)");
			}
			return ((Long)value).byteValue();
		}
				
		if (value instanceof Float) {
			return ((Float)value).byteValue();
		}
		if (value instanceof Double) {
			return ((Double)value).byteValue();
		}
		if (value instanceof Complex) {
			return ((Complex)value).byteValue();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal)value).byteValue();
		}
		if (value instanceof BigInteger) {
			return ((BigInteger)value).byteValue();
		}
		if (value instanceof FixedBin) {
			return ((FixedBin)value).byteValue();
		}
		if (value instanceof Picture) {
			return ((Picture)value).byteValue();
		}
		if (value instanceof String) {
			try {
				// Byte.parseByte accepts only -128 to 127, so "200" gives 0 here.
				return "".equalsIgnoreCase(((String)value).trim()) ? (byte) 0 : Byte.parseByte((String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return (byte) 0;
			}
		}
		if (value instanceof Boolean) {
			return ((Boolean)value) ? (byte) 1 : (byte) 0;
		}
		if (value instanceof BitSet) {
			return (byte) (((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FIXED BIN(7)");
		return (byte) 0;
	}

	public static Byte toByte(Object value) {
		return byteValue(value);
	}	

	/**
	 * Converts to float. A Double or Complex outside plus or minus Float.MAX_VALUE raises SIZE
	 * while the condition is enabled, and the narrowing then gives an infinity, so 1e39 becomes
	 * Infinity. Integer and Long round to the nearest float, so 16777217 becomes 16777216.
	 */
	public static float floatValue(Object value) {
		if (value instanceof Float) {
			return (float)value;
		}

		if (value instanceof Integer) {
			return ((Integer)value).floatValue();
		}
		if (value instanceof Short) {
			return ((Short)value).floatValue();
		}
		if (value instanceof Long) {
			return ((Long)value).floatValue();
		}
		if (value instanceof Byte) {
			return ((Byte)value).floatValue();
		}
		if (value instanceof Double) {
			if (Condition.IsEnabled(CONDITION.SIZE) && ((double)value > Float.MAX_VALUE || (double)value < -Float.MAX_VALUE)) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FLOAT BIN(32)");
			}
			return ((Double)value).floatValue();
		}
		if (value instanceof Complex) {
			if (Condition.IsEnabled(CONDITION.SIZE) && (((Complex)value).doubleValue() > Float.MAX_VALUE || ((Complex)value).doubleValue() < -Float.MAX_VALUE)) {
				Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FLOAT BIN(32)");
			}
			return ((Complex)value).floatValue();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal)value).floatValue();
		}
		if (value instanceof BigInteger) {
			return ((BigInteger)value).floatValue();
		}
		if (value instanceof FixedBin) {
			return ((FixedBin)value).floatValue();
		}
		if (value instanceof Picture) {
			return ((Picture)value).floatValue();
		}
		if (value instanceof String) {
			try {
				// Float.parseFloat ignores leading and trailing whitespace, so " 2.5 " parses as
				// 2.5, unlike in the integer converters; blank text gives 0.
				return (float) ("".equalsIgnoreCase(((String)value).trim()) ? 0. : Float.parseFloat((String)value));
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return 0.0F;
			}
		}
		if (value instanceof Boolean) {
			return ((Boolean)value) ? 1.0F : 0.0F;
		}
		if (value instanceof BitSet) {
			return (float) (((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FLOAT BIN(32)");
		return (float) 0.;
	}

	public static Float toFloat(Object value) {
		return floatValue(value);
	}	

	/**
	 * Converts to double with no range tests. Long and BigInteger values beyond 2^53 round to the
	 * nearest double, and a BigDecimal or BigInteger too large for double becomes an infinity.
	 */
	public static double doubleValue(Object value) {
		if (value instanceof Double) {
			return (double)value;
		}

		if (value instanceof Integer) {
			return ((Integer)value).doubleValue();
		}
		if (value instanceof Short) {
			return ((Short)value).doubleValue();
		}
		if (value instanceof Long) {
			return ((Long)value).doubleValue();
		}
		if (value instanceof Byte) {
			return ((Byte)value).doubleValue();
		}
		if (value instanceof Float) {
			return ((Float)value).doubleValue();
		}
		if (value instanceof Complex) {
			return ((Complex)value).doubleValue();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal)value).doubleValue();
		}
		if (value instanceof BigInteger) {
			return ((BigInteger)value).doubleValue();
		}
		if (value instanceof FixedBin) {
			return ((FixedBin)value).doubleValue();
		}
		if (value instanceof Picture) {
			return ((Picture)value).doubleValue();
		}
		if (value instanceof String) {
			try {
				// Double.parseDouble also trims whitespace and accepts forms such as "1e3" and
				// "NaN"; blank text gives 0.
				return ("".equalsIgnoreCase(((String)value).trim()) ? 0. : Double.parseDouble((String)value));
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return 0.;
			}
		}
		if (value instanceof Boolean) {
			return ((Boolean)value) ? 1. : 0.;
		}
		if (value instanceof BitSet) {
			return (double) (((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FLOAT BIN(64)");
		return 0.;
	}

	public static Double toDouble(Object value) {
		return doubleValue(value);
	}
	
	/**
	 * Real types become a Complex through Complex.valueOf of their double value. Text goes through
	 * Complex.parseComplex, and a NumberFormatException from it gives zero. Boolean and BitSet
	 * give 1 or 0 by the same rules as intValue. Null and other types raise CONVERSION and return
	 * null.
	 */
	public static Complex toComplex(Object value) {
		if (value instanceof Complex) {
			return (Complex)value;
		}
		
		if (value instanceof Integer) {
			return Complex.valueOf(((Integer)value).doubleValue());
		}
		if (value instanceof Short) {
			return Complex.valueOf(((Short)value).doubleValue());
		}
		if (value instanceof Long) {
			return Complex.valueOf(((Long)value).doubleValue());
		}
		if (value instanceof Byte) {
			return Complex.valueOf(((Byte)value).doubleValue());
		}
		if (value instanceof Double) {
			return Complex.valueOf(((Double)value).doubleValue());
		}
		if (value instanceof Float) {
			return Complex.valueOf(((Float)value).doubleValue());
		}
		if (value instanceof BigDecimal) {
			return Complex.valueOf(((BigDecimal)value).doubleValue());
		}
		if (value instanceof BigInteger) {
			return Complex.valueOf(((BigInteger)value).doubleValue());
		}
		if (value instanceof FixedBin) {
			return Complex.valueOf(((FixedBin)value).doubleValue());
		}
		if (value instanceof Picture) {
			return Complex.valueOf(((Picture)value).doubleValue());
		}
		if (value instanceof String) {
			try {
				return "".equalsIgnoreCase(((String)value).trim()) ? Complex.valueOf(0) : Complex.parseComplex((String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return Complex.valueOf(0);
			}
		}
		if (value instanceof Boolean) {
			return Complex.valueOf((Boolean)value ? 1 : 0);
		}
		if (value instanceof BitSet) {
			return Complex.valueOf(((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "COMPLEX");
		return null;
	}

	public static String toString(Object value) {
		// Calls the value's own toString, so a null value throws NullPointerException.
		return value.toString();
	}

	// Convert object to string; a positive len pads or truncates to len,
	// a negative len only truncates to -len
	
	public static String toString(Object value, int len) {

		// Worked cases for 12345: len 3 gives "123", len 8 gives "12345" followed by three blanks,
		// len -8 leaves it as it is, and len -3 cuts it to "123". A null value throws
		// NullPointerException here.
		String inString = value.toString();
		
		int islen = inString.length();
		if (len > 0) {
			if (islen > len) {
				return inString.substring(0,len);
			} else {
				if (islen < len) {
					return String.format("%1$-"+len+"s", inString);
					// Note: this assumes we're padding with blanks on the right.
				} else 
					return inString;
			}
		} else if (len < 0) {
			if (islen > -len)
				return inString.substring(0,-len);
		}
		return inString;
	}
	

	// FixedBin is a bit of a special case since it is an arbitrary
	// precision value (n,m).

	public static FixedBin toFixedBin(Object value) {
		// Builds a FixedBin through the FixedBin.valueOf overload that matches each type.
		// BigInteger passes through longValue, and BigDecimal, Complex and Picture through
		// doubleValue. Text must parse as a long, so "1.5" gives 0 from the catch; blank text also
		// gives 0.
		if (value instanceof FixedBin) {
			return (FixedBin)value;
		}
		
		if (value instanceof Integer) {
			return FixedBin.valueOf((int)value);
		}
		if (value instanceof Short) {
			return FixedBin.valueOf(((Short)value).intValue());
		}
		if (value instanceof Long) {
			return FixedBin.valueOf((long)value);
		}
		if (value instanceof Byte) {
			return FixedBin.valueOf(((Byte)value).intValue());
		}
		if (value instanceof Float) {
			return FixedBin.valueOf(((Float)value).floatValue());
		}
		if (value instanceof Double) {
			return FixedBin.valueOf(((Double)value).doubleValue());
		}
		if (value instanceof Complex) {
			return FixedBin.valueOf(((Complex)value).doubleValue());
		}
		if (value instanceof BigDecimal) {
			return FixedBin.valueOf(((BigDecimal)value).doubleValue());
		}
		if (value instanceof BigInteger) {
			return FixedBin.valueOf(((BigInteger)value).longValue());
		}
		if (value instanceof Picture) {
			return FixedBin.valueOf(((Picture)value).doubleValue());
		}
		if (value instanceof String) {
			try {
				return FixedBin.valueOf("".equalsIgnoreCase(((String)value).trim()) ? 0L : Long.parseLong((String)value));
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return FixedBin.valueOf(0);
			}
		}
		if (value instanceof Boolean) {
			return FixedBin.valueOf(((Boolean)value) ? 1 : 0);
		}
		if (value instanceof BitSet) {
			return FixedBin.valueOf(((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FIXED BIN(p,q)");
		// Null and other types raise CONVERSION and return null.
		return null;
	}
		
	/**
	 * Same dispatch as toFixedBin(Object), with P and Q handed on to FixedBin.valueOf for the
	 * numeric and parsed-text branches; FixedBin decides how they are applied.
	 */
	public static FixedBin toFixedBin(Object value, int P, int Q) {
		if (value instanceof FixedBin) {
			return FixedBin.valueOf((FixedBin)value, P, Q);
		}
		
		if (value instanceof Integer) {
			return FixedBin.valueOf((int)value, P, Q);
		}
		if (value instanceof Short) {
			return FixedBin.valueOf(((Short)value).intValue(), P, Q);
		}
		if (value instanceof Long) {
			return FixedBin.valueOf((long)value, P, Q);
		}
		if (value instanceof Byte) {
			return FixedBin.valueOf(((Byte)value).intValue(), P, Q);
		}
		if (value instanceof Float) {
			return FixedBin.valueOf(((Float)value).floatValue(), P, Q);
		}
		if (value instanceof Double) {
			return FixedBin.valueOf(((Double)value).doubleValue(), P, Q);
		}
		if (value instanceof Complex) {
			return FixedBin.valueOf(((Complex)value).doubleValue(), P, Q);
		}
		if (value instanceof BigDecimal) {
			return FixedBin.valueOf(((BigDecimal)value).doubleValue(), P, Q);
		}
		if (value instanceof BigInteger) {
			return FixedBin.valueOf(((BigInteger)value).longValue(), P, Q);
		}
		if (value instanceof Picture) {
			return FixedBin.valueOf(((Picture)value).doubleValue(), P, Q);
		}
		if (value instanceof String) {
			try {
				return FixedBin.valueOf("".equalsIgnoreCase(((String)value).trim()) ? 0L : Long.parseLong((String)value), P, Q);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return FixedBin.valueOf(0);
			}
		}
		if (value instanceof Boolean) {
			return FixedBin.valueOf(((Boolean)value) ? 1 : 0);
		}
		if (value instanceof BitSet) {
			return FixedBin.valueOf(((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FIXED BIN(p,q)");
		return null;
	}
	
	/**
	 * Formats the value under the picture string pic through the Picture.valueOf overload for each
	 * type. A BigInteger is passed as its decimal text, so digits beyond the long range reach
	 * Picture intact. A NumberFormatException while handling text gives the picture of 0.
	 */
	public static Picture toPicture(Object value, String pic) {
		if (value instanceof Picture) {
			return Picture.valueOf(pic, (Picture)value);
		}
		
		if (value instanceof Integer) {
			return Picture.valueOf(pic, (int)value);
		}
		if (value instanceof Short) {
			return Picture.valueOf(pic, ((Short)value).shortValue());
		}
		if (value instanceof Long) {
			return Picture.valueOf(pic, (long)value);
		}
		if (value instanceof Byte) {
			return Picture.valueOf(pic, ((Byte)value).byteValue());
		}
		if (value instanceof Float) {
			return Picture.valueOf(pic, ((Float)value).floatValue());
		}
		if (value instanceof Double) {
			return Picture.valueOf(pic, ((Double)value).doubleValue());
		}
		if (value instanceof Complex) {
			return Picture.valueOf(pic, ((Complex)value).doubleValue());
		}
		if (value instanceof BigDecimal) {
			return Picture.valueOf(pic, ((BigDecimal)value).doubleValue());
		}
		if (value instanceof BigInteger) {
			return Picture.valueOf(pic, ((BigInteger)value).toString());
		}
		if (value instanceof FixedBin) {
			return Picture.valueOf(pic, ((FixedBin)value).doubleValue());
		}
		if (value instanceof String) {
			try {
				return "".equalsIgnoreCase(((String)value).trim()) ? Picture.valueOf(pic, 0) : Picture.valueOf(pic, (String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return Picture.valueOf(pic, 0);
			}
		}
		if (value instanceof Boolean) {
			return Picture.valueOf(pic, (Boolean)value ? 1: 0);
		}
		if (value instanceof BitSet) {
			return Picture.valueOf(pic, ((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "PICTURE");
		// Null and other types raise CONVERSION naming PICTURE and return null.
		return null;
	}
	
	/**
	 * Converts to BigDecimal. Integral types convert exactly, and Float and Double go through
	 * BigDecimal.valueOf(double), which uses the shortest decimal text of the double. FixedBin and
	 * Picture go through their double values.
	 */
	public static BigDecimal toBigDecimal(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal)value;
		}
		
		if (value instanceof Integer) {
			return BigDecimal.valueOf(((Integer)value).intValue());
		}
		if (value instanceof Short) {
			return BigDecimal.valueOf(((Short)value).shortValue());
		}
		if (value instanceof Long) {
			return BigDecimal.valueOf(((long)value));
		}
		if (value instanceof Byte) {
			return BigDecimal.valueOf(((Byte)value).byteValue());
		}
		if (value instanceof Float) {
			// The float widens to double first, so 0.1f becomes 0.10000000149011612, the text of
			// that double, not 0.1.
			return BigDecimal.valueOf(((Float)value).doubleValue());
		}
		if (value instanceof Double) {
			return BigDecimal.valueOf(((Double)value).doubleValue());
		}
		if (value instanceof Complex) {
			return BigDecimal.valueOf(((Complex)value).doubleValue());
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal)value;
		}
		if (value instanceof BigInteger) {
			return new BigDecimal((BigInteger)value);
		}
		if (value instanceof FixedBin) {
			return BigDecimal.valueOf(((FixedBin)value).doubleValue());
		}
		if (value instanceof Picture) {
			return BigDecimal.valueOf(((Picture)value).doubleValue());
		}
		if (value instanceof String) {
			try {
				// new BigDecimal(String) rejects surrounding blanks, so " 1" gives 0 from the
				// catch, while "1E3" is accepted.
				return "".equalsIgnoreCase(((String)value).trim()) ? BigDecimal.valueOf(0L) : new BigDecimal((String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return BigDecimal.valueOf(0L);
			}
		}
		if (value instanceof Boolean) {
			return BigDecimal.valueOf(((Boolean)value) ? 1 : 0);
		}
		if (value instanceof BitSet) {
			return BigDecimal.valueOf(((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}

		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FLOAT DEC(p,q)");
		// Null and other types raise CONVERSION and return null.
		return null;
	}
	
	/**
	 * Converts as toBigDecimal does, then sets the scale to Q and checks the digit count against
	 * P.
	 */
	public static BigDecimal toBigDecimal(Object value, int P, int Q) {
		BigDecimal bd;
		
		if (value instanceof BigDecimal) {
			bd = (BigDecimal)value;
		} else if (value instanceof Integer) {
			bd = BigDecimal.valueOf(((Integer)value).intValue());
		} else if (value instanceof Double) {
			bd =  BigDecimal.valueOf(((Double)value).doubleValue());
		} else if (value instanceof Short) {
			bd =  BigDecimal.valueOf(((Short)value).shortValue());
		} else if (value instanceof Long) {
			bd =  BigDecimal.valueOf(((long)value));
		} else if (value instanceof Byte) {
			bd =  BigDecimal.valueOf(((Byte)value).byteValue());
		} else if (value instanceof Float) {
			bd =  BigDecimal.valueOf(((Float)value).doubleValue());
		} else if (value instanceof Complex) {
			bd =  BigDecimal.valueOf(((Complex)value).doubleValue());
		} else if (value instanceof BigDecimal) {
			bd =  BigDecimal.valueOf(((BigDecimal)value).intValue());
		} else if (value instanceof BigInteger) {
			bd =  new BigDecimal((BigInteger)value);
		} else if (value instanceof FixedBin) {
			bd =  BigDecimal.valueOf(((FixedBin)value).doubleValue());
		} else if (value instanceof Picture) {
			bd =  BigDecimal.valueOf(((Picture)value).doubleValue());
		} else if (value instanceof String) {
			try {
				bd = "".equalsIgnoreCase(((String)value).trim()) ? BigDecimal.valueOf(0L) : new BigDecimal((String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				bd = BigDecimal.valueOf(0L);
			}			
		} else if (value instanceof Boolean) {
			bd = BigDecimal.valueOf(((Boolean)value) ? 1 : 0);
		} else if (value instanceof BitSet) {
			bd = BigDecimal.valueOf(((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		} else {
			// Fall-through
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FLOAT DEC(" + P + "," + Q + ")");
			// Unmatched types raise CONVERSION and continue from zero, so the result is 0 at scale
			// Q.
			bd = BigDecimal.ZERO;
		}
		// setScale uses the rounding mode EPLI.RoundingTruncation, and precision() counts the
		// digits of the unscaled value. 12345.678 with Q 2 keeps 7 digits, more than a P of 5, so
		// SIZE is raised while enabled, and the scaled value is still returned.
		bd = bd.setScale(Q, EPLI.RoundingTruncation);
		if (bd.precision() > P && Condition.IsEnabled(CONDITION.SIZE)) {
			Condition.RaiseCondition(CONDITION.SIZE, Condition.MessagesAndCodes.OUTOFRANGE, null, "FLOAT DEC(" + P + "," + Q + ")");
		}
		return bd;
	}
	
	// Note that BigIntegers are allowed to have negative values,
	// while BitSet does not allow negative values.
	
	public static BigInteger toBigInteger(Object value) {
		// Converts to BigInteger. Float, Double, Complex, BigDecimal, FixedBin and Picture pass
		// through longValue, which drops the fraction, so 7.9 gives 7 and -7.9 gives -7. Text must
		// be an integer for new BigInteger, so "12.5" gives 0 from the catch.
		if (value instanceof BigInteger) {
			return (BigInteger)value;
		}
		
		if (value instanceof Integer) {
			return BigInteger.valueOf(((Integer)value).longValue());
		}
		if (value instanceof Short) {
			return BigInteger.valueOf(((Short)value).longValue());
		}
		if (value instanceof Long) {
			return BigInteger.valueOf((long)value);
		}
		if (value instanceof Byte) {
			return BigInteger.valueOf(((Byte)value).longValue());
		}
		if (value instanceof Float) {
			return BigInteger.valueOf(((Float)value).longValue());
		}
		if (value instanceof Double) {
			return BigInteger.valueOf(((Double)value).longValue());
		}
		if (value instanceof Complex) {
			return BigInteger.valueOf(((Complex)value).longValue());
		}
		if (value instanceof BigDecimal) {
			return BigInteger.valueOf(((BigDecimal)value).longValue());
		}
		if (value instanceof FixedBin) {
			return BigInteger.valueOf(((FixedBin)value).longValue());
		}
		if (value instanceof Picture) {
			return BigInteger.valueOf(((Picture)value).longValue());
		}
		if (value instanceof String) {
			try {
				return "".equalsIgnoreCase(((String)value).trim()) ? BigInteger.valueOf(0L) : new BigInteger((String)value);
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return BigInteger.valueOf(0L);
			}

		}
		if (value instanceof Boolean) {
			return BigInteger.valueOf(((Boolean)value) ? 1 : 0);
		}
		if (value instanceof BitSet) {
			return BigInteger.valueOf(((BitSet)value).length() > 0 ? ((BitSet)value).get(0) ? 1 : 0 : 0) ;
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "FIXED BIN(n); n > 63");
		// Null and other types raise CONVERSION and return null.
		return null;
	}
	
	/**
	 * Builds the bits of a number from its longValue in word 0, so fractions drop toward zero and
	 * a negative value sets the high bits, then hands them to EPLI.BitN with nbits. Text must
	 * parse as a long, and a failure gives the bits of 0.
	 */
	public static BitSet toBitSet(Object value, int nbits) {
		if (value instanceof BitSet) {
			return EPLI.BitN(nbits, (BitSet)value);
		}
		
		if (value instanceof Integer) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((Integer)value).longValue()}));
		}

		if (value instanceof Short) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((Short)value).longValue()}));
		}
		if (value instanceof Long) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((Long)value).longValue()}));
		}
		if (value instanceof Byte) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((Byte)value).longValue()}));
		}
		if (value instanceof Float) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((Float)value).longValue()}));
		}
		if (value instanceof Double) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((Double)value).longValue()}));
		}
		if (value instanceof Complex) {
			return BitSet.valueOf(new long[]{((Complex)value).longValue()});
		}
		if (value instanceof BigDecimal) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((BigDecimal)value).longValue()}));
		}
		if (value instanceof BigInteger) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((BigInteger)value).longValue()}));
		}
		if (value instanceof FixedBin) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((FixedBin)value).longValue()}));
		}
		if (value instanceof Picture) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((Picture)value).longValue()}));
		}
		if (value instanceof String) {
			try {
				return "".equalsIgnoreCase(((String)value).trim()) ? EPLI.BitN(nbits, BitSet.valueOf(new long[]{0L}))
																	: EPLI.BitN(nbits, BitSet.valueOf(new long[]{Long.parseLong((String)value)}));
			} catch (NumberFormatException e) {
				// XXX TODO Need to raise some sort of conversion exception
				return EPLI.BitN(nbits, BitSet.valueOf(new long[]{0L}));
			}
		}
		if (value instanceof Boolean) {
			return EPLI.BitN(nbits, BitSet.valueOf(new long[]{((Boolean)value) ? 1 : 0}));
		}
		
		// Fall-through
		Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.CANTCONVERTTOTYPE, null, "BIT(n)");
		// Null and other types raise CONVERSION and return null.
		return null;
	}
	
	// Reinterpret the byte representation of fromObj, starting at offset, as the type of toModel
	
	public static Object redefine(Object toModel, Object fromObj, int offset) {

		// Writes fromObj's byte image in its own type, then reads it back through fromBytes as
		// toModel's type, skipping offset bytes.
		ByteBuilder bb = new  ByteBuilder();
		bb.append(EPLITYPES.typeof(fromObj),fromObj);
		
		return fromBytes(toModel, bb, offset);
	}
	
	/**
	 * Overlays fromObj's bytes onto toObj's byte image starting at byte offset, then reads a value
	 * back from the patched image.
	 */
	public static Object derefine(Object toObj,Object fromObj, int offset) {
		ByteBuilder fromBB = new ByteBuilder();
		fromBB.append(EPLITYPES.typeof(fromObj), fromObj);
		int fromLen = fromBB.length();
		ByteBuilder toBB = new ByteBuilder();
		toBB.append(EPLITYPES.typeof(toObj), toObj);
		int toLen = toBB.length();
		
		// An offset below 0 or past the end of the target image returns toObj unchanged, with no
		// condition raised.
		if (offset < 0 || offset > toLen)
			return toObj;
		
		// The copy stops at whichever ends first, the room left in the target or the source: a
		// target of 8 bytes with offset 6 and a source of 4 bytes copies 2.
		int copyLen = toLen - offset;
		copyLen = (copyLen > fromLen ? fromLen : copyLen);
		
		for(int i = 0; i < copyLen; i++)
			toBB.setByte(fromBB.getByte(i), offset + i);
		  
		// The result comes from toBB.next(), not from toObj, so the caller must use the returned
		// value.
		return toBB.next();
	} 
	
	// Annotations for preserving stored/compiled types in java byte code
	
	private enum ANNOTATIONS {
		/**
		 * Selects which annotation type GetAnno looks for.
		 */
		BIT,
		CHAR,
		DECIMAL,
		PIC,
		OFF,
		VARY
	};
	
	/**
	 * Searches the annotations on the runtime class of X, not on any field that holds it, and
	 * returns the first that matches Y. A null X throws NullPointerException from getClass.
	 */
	private static Annotation GetAnno(Object X, ANNOTATIONS Y) {
		Annotation[] XAnnotations = X.getClass().getAnnotations();
		
		try {
			for (Annotation anno : XAnnotations) {
				if (Y == ANNOTATIONS.BIT &&
						anno instanceof BIT) {
					return(Annotation)((BIT)anno);
				} else if (Y == ANNOTATIONS.CHAR &&
						anno instanceof CHAR) {
					return(Annotation)((CHAR)anno);
				} else if (Y == ANNOTATIONS.DECIMAL &&
						anno instanceof DECIMAL) {
					return(Annotation)((DECIMAL)anno);
				} else if (Y == ANNOTATIONS.VARY &&
						anno instanceof VARY) {
					return(Annotation)((VARY)anno);
				} else if (Y == ANNOTATIONS.PIC &&
						anno instanceof PIC) {
					return(Annotation)((PIC)anno);
				}
			} 
			
			return null;
		} catch (IllegalArgumentException e) {
			Condition.RaiseCondition(CONDITION.CONVERSION, Condition.MessagesAndCodes.GRPMISMATCH, null, e.toString());
		}
		
		return null;
	}
	
	/**
	 * Value of the BIT annotation on the class of X, or 0 when the class has none.
	 */
	public static int annoBIT(Object X) {
		Annotation anno = GetAnno(X,ANNOTATIONS.BIT);
		if (anno == null)
			return 0;
		else 
			return ((BIT)anno).value();
	}
	
	/**
	 * Value of the CHAR annotation on the class of X, or 0 when the class has none.
	 */
	public static int annoCHAR(Object X) {
		Annotation anno = GetAnno(X,ANNOTATIONS.CHAR);
		if (anno == null)
			return 0;
		else 
			return ((CHAR)anno).value();
	}
	
	/**
	 * Without a DECIMAL annotation the precision defaults to 10, and in annoDECIMALscale the scale
	 * defaults to 5.
	 */
	public static int annoDECIMALprecision(Object X) {
		Annotation anno = GetAnno(X,ANNOTATIONS.DECIMAL);
			if (anno == null)
			return 10;
		else 
			return ((DECIMAL)anno).precision();
	}

	public static int annoDECIMALscale(Object X) {
		Annotation anno = GetAnno(X,ANNOTATIONS.DECIMAL);
		if (anno == null)
			return 5;
		else 
			return ((DECIMAL)anno).scale();
	}

	/**
	 * null means the class carries no PIC annotation.
	 */
	public static String annoPIC(Object X) {
		Annotation anno = GetAnno(X,ANNOTATIONS.PIC);
		if (anno == null)
			return null;
		else 
			return ((PIC)anno).value();
	}
	
	/**
	 * Only the presence of VARY matters; no value of it is read here.
	 */
	public static boolean annoVARY(Object X) {
		Annotation anno = GetAnno(X,ANNOTATIONS.VARY);
		if (anno == null)
			return false;
		else 
			return true;
	}
	
	/**
	 * Turns decimal digits into bits by multiplying by 3.32 and truncating: 4 digits give 13 bits
	 * and 24 give 79. Precision turns them back with ceil(bits / 3.32), which gives 4 and 24
	 * again.
	 */
	private static int dec2bin(int digits) { 
		return (int)((double)digits * 3.32);
	}
	
    /**
     * Prints sample results of Precision for several kinds of input. Cases that need trimming
     * raise SIZE first, so the lines after them print only if RaiseCondition returns.
     */
    public static void main(String[] args) {
    	System.out.println("unit test for EPLIConversions");
    	// With 24 digits and 12 decimals allowed, "123456.123456" fits and prints unchanged.
    	System.out.println("Precision(Double.valueOf(123456.123456), dec2bin(24), dec2bin(12))="+Precision(Double.valueOf(123456.123456), dec2bin(24), dec2bin(12)).toString());
    	// 12 digits and 6 decimals exactly fit the 12 digits of 123456.123456, so nothing is cut.
    	System.out.println("Precision(Double.valueOf(123456.123456), dec2bin(12), dec2bin( 6))="+Precision(Double.valueOf(123456.123456), dec2bin(12), dec2bin(6)).toString());
    	// 3 decimals cut the text to "123456.123", which then fits in 9 digits.
    	System.out.println("Precision(Double.valueOf(123456.123456), dec2bin( 9), dec2bin( 3))="+Precision(Double.valueOf(123456.123456), dec2bin(9), dec2bin(3)).toString());
    	// 2 decimals give "123456.12", which has 8 digits against 4 allowed, so the first 4
    	// characters go and 56.12 remains.
    	System.out.println("Precision(Double.valueOf(123456.123456), dec2bin( 4), dec2bin( 2))="+Precision(Double.valueOf(123456.123456), dec2bin(4), dec2bin(2)).toString());
    	// 4 decimals give "123456.1234", 10 digits against 4; dropping 6 characters leaves
    	// ".1234", which parses as 0.1234.
    	System.out.println("Precision(Double.valueOf(123456.123456), dec2bin( 4), dec2bin( 4))="+Precision(Double.valueOf(123456.123456), dec2bin(4), dec2bin(4)).toString());
    	// Precision 7 is not below 7, so 63 comes back unchanged.
    	System.out.println("Precision(Byte.valueOf(63), 7, 0)="+Precision(Byte.valueOf((byte)63), 7, 0).toString());
    	System.out.println("Precision(Byte.valueOf(63), 3, 0)="+Precision(Byte.valueOf((byte)63), 3, 0).toString());
    	System.out.println("Precision(Byte.valueOf(61), 3, 0)="+Precision(Byte.valueOf((byte)61), 3, 0).toString());
    	System.out.println("Precision(Integer.valueOf(123456789), 3, 0)="+Precision(Integer.valueOf(123456789), 3, 0).toString());
    	// The BigDecimal text "123456789.12345" is cut to 2 decimals, "123456789.12", and then
    	// loses 7 leading characters, leaving 89.12.
    	System.out.println("Precision(new java.math.BigDecimal(\"123456789.12345\"), dec2bin(4), dec2bin(2))="+Precision(new java.math.BigDecimal("123456789.12345"), dec2bin(4), dec2bin(2)).toString());
    	System.out.println("Precision(new java.math.BigInteger(\"123456789123456789123456789\"), dec2bin(15), dec2bin(0))="+Precision(new java.math.BigInteger("123456789123456789123456789"), dec2bin(15), dec2bin(0)).toString());
    	System.out.println("Precision(Picture.valueOf(\"9(9).9(5)\", \"123456789.12345\"), dec2bin(4), dec2bin(2))="+Precision(Picture.valueOf("9(9).9(5)", "123456789.12345"), dec2bin(4), dec2bin(2)).toString());

    	java.math.BigDecimal a = new BigDecimal("1");
    	java.math.BigDecimal b = new BigDecimal("3");
    	// Rounding mode 1 is BigDecimal.ROUND_DOWN, so one third at scale 3 prints as 0.333.
    	java.math.BigDecimal c = a.divide(b, 3, 1);
    	System.out.println(a + "/" + b + " = " + c);
    }
    
}
