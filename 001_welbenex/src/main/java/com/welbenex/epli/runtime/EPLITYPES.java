/*
 * Names the data types the runtime tells apart and maps a Java value to one of them by its runtime
 * class. ByteBuilder.append switches on that type to choose a storage layout. sizeof measures a
 * value by building its full image through EPLIConversion.toBytes.
 */
package com.welbenex.epli.runtime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.BitSet;
import java.util.Stack;

/**
 * The PL/I data types the runtime tells apart. typeof never gives CHARVAR, BITVAR or FLOATDEC
 * (a bare value cannot show them) nor ARGUMENT, BASED or ORDINALCONSTANT.
 */
public enum EPLITYPES {
	AREA, ARGUMENT, ARRAY, BASED, BIT1, BITVAR, BITn, BUFFER, CHAR, CHARVAR, COMPLEX, CONDITION, CONTROLLED, FILE,
	FILERECORD, FILESTREAM, FIXEDBIN07, FIXEDBIN15, FIXEDBIN31, FIXEDBIN63, FIXEDBINn, FIXEDBINpq, FIXEDDEC,
	FLOATBIN32, FLOATBIN64, FLOATDEC, GROUP, OFFSET, ORDINAL, ORDINALCONSTANT, OTHER, PICTURE, POINTER;

	/**
	 * The tests run in order and the first match wins, so reordering them can change the type of a
	 * value that passes two tests. A null value passes none and gets OTHER.
	 */
	public static EPLITYPES typeof(Object o) {
		if (o instanceof Long)
			return FIXEDBIN63;
		if (o instanceof Integer)
			return FIXEDBIN31;
		if (o instanceof Short)
			return FIXEDBIN15;
		if (o instanceof Byte)
			return FIXEDBIN07;
		if (o instanceof BigInteger)
			return FIXEDBINn;
		if (o instanceof Float)
			return FLOATBIN32;
		if (o instanceof Double)
			return FLOATBIN64;
		if (o instanceof BigDecimal)
			return FIXEDDEC;
		if (o instanceof FixedBin)
			return FIXEDBINpq;
		if (o instanceof Complex)
			return COMPLEX;
		if (o instanceof Picture)
			return PICTURE;
		if (o instanceof String)
			return CHAR;
		if (o instanceof BitSet)
			return BITn;
		if (o instanceof Boolean)
			return BIT1;
		if (o instanceof Pointer)
			return POINTER;
		if (o instanceof Group)
			return GROUP;
		if (o instanceof Array)
			return ARRAY;
		if (o instanceof Area)
			return AREA;
		if (o instanceof Condition)
			return CONDITION;
		if (o instanceof PLIRecord)
			return FILERECORD;
		if (o instanceof PLIStream)
			return FILESTREAM;
		if (o instanceof PLIFile)
			return FILE;
		if (o instanceof Offset)
			return OFFSET;
		// Any Java enum constant counts as an ORDINAL value.
		if (o instanceof Enum)
			return ORDINAL;
		// A ByteBuilder counts as a BUFFER, which makes ByteBuilder.append merge its bytes and
		// recorded items rather than treat it as raw bytes.
		if (o instanceof byte[] || o instanceof ByteBuilder)
			return BUFFER;
		// A Stack stands for CONTROLLED storage.
		if (o instanceof Stack)
			return CONTROLLED;
		return OTHER;
	}

	/**
	 * Bytes in the storage image of o.
	 */
	public static int sizeof(Object o) {
		// Builds the whole image just to count its bytes, so the result for unannotated values
		// depends on the current value.
		return EPLIConversion.toBytes(o).length;
	}
}
