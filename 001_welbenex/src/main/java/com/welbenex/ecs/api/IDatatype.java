package com.welbenex.ecs.api;

import java.math.BigDecimal;

/**
 * A datatype view over a byte buffer. These constants repeat DatatypeGenerator's values, and both
 * lists must stay identical.
 */
public interface IDatatype {
	/**
	 * DatatypeGenerator.create returns null for this and for any other negative type.
	 */
	public static final int TYPE_INVALID             = -1; /* Invalid type */
	public static final int TYPE_SIGN_MASK           = 0x07; /* Used to mask off sign */
	
	public static final int TYPE_JUST_MASK           = 0x08; /* Used to mask off justification */

	public static final int TYPE_NUMERIC_MASK        = 0x10; /* Used to mask off numeric/char */

	public static final int TYPE_CLASS_MASK          = 0x70; /* Used to mask off class */

	public static final int TYPE_VARIANT_MASK        = 0x380; /* Used to mask off variant */

	public static final int TYPE_SIGN_NONE           = 0x00;
	public static final int TYPE_SIGN_LEAD           = 0x01;
	public static final int TYPE_SIGN_TRAIL          = 0x02;
	public static final int TYPE_SIGN_LEAD_SEP       = 0x03;
	public static final int TYPE_SIGN_TRAIL_SEP      = 0x04;

	public static final int TYPE_JUST_LEFT           = 0x00;
	/**
	 * TYPE_JUST_RIGHT equals TYPE_JUST_MASK, so one bit test tells left from right.
	 */
	public static final int TYPE_JUST_RIGHT          = 0x08;

	/**
	 * TYPE_NUMERIC has the same value as TYPE_CLASS_ZONED. Test it with TYPE_NUMERIC_MASK, not
	 * against the whole class field.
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
     * Get the type of this datatype.
     *
     * @return The type
     */
    public int getType();

	/**
	 * Get the data length in bytes
	 *
	 * @return The size in bytes
	 */
	public int getLength();

	/**
	 * Get the actual size in bytes
	 *
	 * @return The size in bytes
	 */
	public int getSize();

	/**
	 * Get the number of digits after the decimal point.
	 *
	 * @return The decimal positions.
	 */
	public int getDecimalPositions();

	/** Returns a copy of the item's own bytes in the underlying buffer.
	* If your offset is 5 and your length is 12, then the returned array
	* holds the 12 bytes from offset 5.
	* When comparing buffer contents, use 
	* toByteArray(byte[],int,int) instead.*/
	public byte[] toByteArray();

	/** Get a part of the underlying buffer. If only part of the buffer is
	* defined by this datatype, errors should be thrown when accessing undefined
	* space.
	* @param array The buffer to set
	* @param offset The offset to copy
	* @param length The length to copy
	* @see #toByteArray
	* @see #fromByteArray(byte[],int,int) */
	public void toByteArray(byte[] array, int offset, int length);

	/** Set the contents of this buffer. You should throw an error if the
	* size does not match the correct length.
	* @param source The buffer to set */
	public void fromByteArray(byte[] source);
	
	/** Set the contents of this buffer. You should throw an error if the
	* size does not match the correct length.
	* @param source The buffer to set.
	* @param offset The offset into the source the source buffer to begin copying from. 
	* @param length The length of source to copy. */
	public void fromByteArray(byte[] source, int offset, int length);

	/**
	 * Typed reads of the value. Each has a matching fromX writer below that takes the same Java
	 * type.
	 */
	public boolean toBoolean();
	public byte toByte();
	public char toChar();
	public short toShort();
	public int toInt();
	public long toLong();
	public float toFloat();
	public double toDouble();
	public BigDecimal toBigDecimal();
	public IDatatype toDatatype();
	public String toText();
	
	public void fromBoolean(boolean from);
	public void fromByte(byte from);
	public void fromChar(char from);
	public void fromShort(short from);
	public void fromInt(int from);
	public void fromLong(long from);
	public void fromFloat(float from);
	public void fromDouble(double from);
	public void fromBigDecimal(BigDecimal from);
	public void fromDatatype(IDatatype from);
	public void fromText(String from);
	public void fromDataPointer(byte[] from);

	public Object[] getElements();
}
