/*
 * Builds a datatype object from an int type code whose bits hold sign, justification, a numeric
 * flag, class and variant. Every shorter create overload fills in the missing arguments and ends
 * in the seven-argument create. That method picks a Variable subclass from the class and variant
 * bits and supplies a class default length. It then clamps negative arguments, allocates a buffer
 * when none is given, and calls dynamicType so the new object binds to that buffer. Callers get
 * null when the type is negative or the class has no implementation for the requested variant.
 */
package com.welbenex.ecs.api;

import com.welbenex.ecs.exec.Binary;
import com.welbenex.ecs.exec.BinaryRev;
import com.welbenex.ecs.exec.Comp1;
import com.welbenex.ecs.exec.Comp1MVS;
import com.welbenex.ecs.exec.Comp1R;
import com.welbenex.ecs.exec.Comp2;
import com.welbenex.ecs.exec.Comp2MVS;
import com.welbenex.ecs.exec.Comp2R;
import com.welbenex.ecs.exec.CompD;
import com.welbenex.ecs.exec.CompD2;
import com.welbenex.ecs.exec.DisplayA;
import com.welbenex.ecs.exec.DisplayH;
import com.welbenex.ecs.exec.DisplayMVS;
import com.welbenex.ecs.exec.DisplayP;
import com.welbenex.ecs.exec.LogSetup;
import com.welbenex.ecs.exec.PackedDecimal6;
import com.welbenex.ecs.exec.PackedDecimalA;
import com.welbenex.ecs.exec.PackedDecimalI;
import com.welbenex.ecs.exec.PackedDecimalP;
import com.welbenex.ecs.exec.Variable;

public class DatatypeGenerator
{
	/**
	 * Any negative code, not just this one, makes create return null.
	 */
	public static final int TYPE_INVALID             = -1; /* Invalid type */
	public static final int TYPE_SIGN_MASK           = 0x07; /* Used to mask off sign */
	
	public static final int TYPE_JUST_MASK           = 0x08; /* Used to mask off justification */

	public static final int TYPE_NUMERIC_MASK        = 0x10; /* Used to mask off numeric/char */

	public static final int TYPE_CLASS_MASK          = 0x70; /* Used to mask off class */

	public static final int TYPE_VARIANT_MASK        = 0x380; /* Used to mask off variant */

	/**
	 * Sign codes live in bits 0 to 2; values 5 to 7 have no named constant.
	 */
	public static final int TYPE_SIGN_NONE           = 0x00;
	public static final int TYPE_SIGN_LEAD           = 0x01;
	public static final int TYPE_SIGN_TRAIL          = 0x02;
	public static final int TYPE_SIGN_LEAD_SEP       = 0x03;
	public static final int TYPE_SIGN_TRAIL_SEP      = 0x04;

	public static final int TYPE_JUST_LEFT           = 0x00;
	public static final int TYPE_JUST_RIGHT          = 0x08;

	/**
	 * The numeric bit overlaps the class field, so zoned, binary, packed and float (0x10, 0x30,
	 * 0x50, 0x70) all carry it, while text, group and table do not.
	 */
	public static final int TYPE_NUMERIC             = 0x10;
	public static final int TYPE_NON_NUMERIC         = 0x00;

	/* for numerics */
	public static final int TYPE_CLASS_ZONED         = 0x10;

	public static final int TYPE_CLASS_BINARY        = 0x30;

	public static final int TYPE_CLASS_PACKED_DECIMAL  = 0x50;

	/* For all non-numerics, use TYPE_VARIANT_0 */
	public static final int TYPE_CLASS_FLOAT         = 0x70;
	public static final int TYPE_CLASS_TEXT          = 0x00;

	/* Non-standard: */
	public static final int TYPE_CLASS_GROUP         = 0x20;
	public static final int TYPE_CLASS_TABLE         = 0x40;
	/**
	 * Variant codes sit in bits 7 to 9 and pick the implementation inside a class; create ignores
	 * them for text, group and table.
	 */
	public static final int TYPE_VARIANT_0           = 0x000;
	public static final int TYPE_VARIANT_1           = 0x080;
	public static final int TYPE_VARIANT_2           = 0x100;
	public static final int TYPE_VARIANT_3           = 0x180;
	public static final int TYPE_VARIANT_4           = 0x200;
	public static final int TYPE_VARIANT_5           = 0x280;
	public static final int TYPE_VARIANT_6           = 0x300;
	public static final int TYPE_VARIANT_7           = 0x380;

	/* Type values for specials */
	public static final int TYPE_REDEFINES           = 0x1000;

	/**
	 * With no buffer and length -1, create allocates storage of the class default size.
	 */
	public static IDatatype create(final int type) {
		return DatatypeGenerator.create(type,null,0,-1,0,0);
	}

	/**
	 * Length -1 requests the class default, covered from offset 0 of memory.
	 */
	public static IDatatype create(final int type, final byte[] memory) {
		return DatatypeGenerator.create(type,memory,0,-1,0,0);
	}
	
	public static IDatatype create(final int type, final byte[] memory, final int offset) {
		return DatatypeGenerator.create(type,memory,offset,-1,0,0);
	}

	public static IDatatype create(final int type, final byte[] memory, final int offset, 
			final int length) {
		return DatatypeGenerator.create(type,memory,offset,length,0,0);
	}

	public static IDatatype create(final int type, final byte[] memory, final int offset, 
			final int length, final int decimalPositions) {
		return DatatypeGenerator.create(type,memory,offset,length,decimalPositions,0);
	}

	/**
	 * Picture length is passed as 0.
	 */
	public static IDatatype create(final int type, final byte[] memory, final int offset, 
			final int length, final int decimalPositions, final int scale) {
		return DatatypeGenerator.create(type,memory,offset, length, decimalPositions, scale,0);
	}

	/**
	 * A negative type returns null, as does a class and variant with no case below. A negative length
	 * takes the class default: binary 4, zoned 18,
	 * packed 4, float 8, others 1. Negative offset, scale, decimal positions and picture length
	 * become 0.
	 */
	public static IDatatype create(final int type, final byte[] memory, final int offset, 
			int length, int decimalPositions, int scale, int pictureLength) {
		// If type is invalid then return null
		if (type < 0) {
			return null;
		}

		// For type 0xB0 the class is 0x30 (binary) and the variant is 0x80 (variant 1), which
		// gives a BinaryRev of 4 bytes when length is negative.
		final int typeClass = type & DatatypeGenerator.TYPE_CLASS_MASK;
		int variant = type & DatatypeGenerator.TYPE_VARIANT_MASK;
		Variable result = null;
		
		switch (typeClass) {
			case DatatypeGenerator.TYPE_CLASS_BINARY:
				// Each class assigns its default length before the variant switch, so the length
				// is set even when no implementation is found.
				if (length < 0) {
					length = 4;
				}
				switch (variant) {
					case DatatypeGenerator.TYPE_VARIANT_0:
						result = new Binary();
						break;
					case DatatypeGenerator.TYPE_VARIANT_1:
						result = new BinaryRev();
						break;
					default:
						break;
				}
				break;

			case DatatypeGenerator.TYPE_CLASS_ZONED:
				if (length < 0) {
					length = 18;
				}
				// Zoned variants 2 and 4 have no case, so they leave result null.
				switch (variant) {
					case DatatypeGenerator.TYPE_VARIANT_0:
						result = new DisplayP();
						break;
					case DatatypeGenerator.TYPE_VARIANT_1:
						result = new DisplayA();
						break;
					case DatatypeGenerator.TYPE_VARIANT_3:
						result = new DisplayH();
						break;
					case DatatypeGenerator.TYPE_VARIANT_5:
						result = new CompD();
						break;
					case DatatypeGenerator.TYPE_VARIANT_6:
						result = new DisplayMVS();
						break;
					case DatatypeGenerator.TYPE_VARIANT_7:
						result = new CompD2();
						break;
					default:
						break;
				}
				break;
			case DatatypeGenerator.TYPE_CLASS_PACKED_DECIMAL:
				if (length < 0) {
					length = 4;
				}

				// Packed variants 2, 4, 6 and 7 leave result null.
				switch (variant) {
					case DatatypeGenerator.TYPE_VARIANT_0:
						result = new PackedDecimalP();
						break;
					case DatatypeGenerator.TYPE_VARIANT_1:
						result = new PackedDecimalA();
						break;
					case DatatypeGenerator.TYPE_VARIANT_3:
						result = new PackedDecimalI();
						break;
					case DatatypeGenerator.TYPE_VARIANT_5:
						result = new PackedDecimal6();
						break;
					default:
						break;
				}
				break;

			case DatatypeGenerator.TYPE_CLASS_FLOAT:
				if (length < 0) {
					length = 8;
				}

				// 4 bytes is single precision, anything else is forced to double precision
				switch (length) {
					case 4 :
						switch (variant) {
							case DatatypeGenerator.TYPE_VARIANT_0:
								result = new Comp1();
								break;
							case DatatypeGenerator.TYPE_VARIANT_1:
								result = new Comp1R();
								break;
							case DatatypeGenerator.TYPE_VARIANT_6:
								result = new Comp1MVS();
								break;
							default:
								break;
						}
						break;
					// A length of 6, say, falls here and is rewritten to 8 before dynamicType sees
					// it.
					case 8 :
					default :
						length = 8;
						switch (variant) {
							case DatatypeGenerator.TYPE_VARIANT_0:
								result = new Comp2();
								break;
							case DatatypeGenerator.TYPE_VARIANT_1:
								result = new Comp2R();
								break;
							case DatatypeGenerator.TYPE_VARIANT_6:
								result = new Comp2MVS();
								break;
							default:
								break;
						}
						break;
				}
				break;

			// Group and table build a plain Variable, whatever the variant.
			case DatatypeGenerator.TYPE_CLASS_GROUP:
				if (length < 0) {
					length = 1;
				}
				result = new Variable();
				break;
			case DatatypeGenerator.TYPE_CLASS_TABLE:
				if (length < 0) {
					length = 1;
				}
				result = new Variable();
				break;
				
			case DatatypeGenerator.TYPE_CLASS_TEXT:
			// Default also catches class 0x60, which has no named constant.
			default:
				if (length < 0) {
					length = 1;
				}

				result = new Variable();
				break;
		}

		// The offset is clamped before allocation, so a null memory with offset 3 and length 4
		// yields a 7-byte buffer whose item bytes start at index 3.
		int sizeParm = offset;
		int sizeLen = length;
		byte[] buffer = memory;

		if (sizeParm < 0) {
			sizeParm = 0;
		}

		if (sizeLen < 0) {
			sizeLen = 1;
		}

		if (memory == null) {
			buffer = new byte[sizeLen + sizeParm];
		}

		if (scale < 0) {
			scale = 0;
		}

		if (decimalPositions < 0) {
			decimalPositions = 0;
		}

		if (pictureLength < 0) {
			pictureLength = 0;
		}
		// Unsupported class and variant pairs end here, after any buffer has been allocated, so
		// that buffer is discarded.
		if (result == null) {
			return null;
		}
		// Guarding on IS_LOGGING avoids building the message string when logging is off.
		if (LogSetup.IS_LOGGING) {
			LogSetup.LOGGER.finer("parms int, byte[], int, int, int, int, int: Before calling variable.dynamicType(): ."
					+ " type=" + type + ". length=" + length + ". decimalPositions=" 
					+ decimalPositions + ". scale="+scale+ ". pictureLength="+ pictureLength + ". ");
		}
		// The full type code goes through, so sign, justification and redefines bits that played
		// no part in selection still reach the object.
		result.dynamicType(type, buffer, sizeParm, sizeLen, decimalPositions, 
				scale, pictureLength);

		return result;
	}

}
