package com.welbenex.ecs.exec;

/**
 * Implementation of BINARY-REV: binary numeric data stored
 *     in reverse byte order.
 */
public final class BinaryRev extends Binary implements Cloneable, comparableByteArray
{
	private static final long serialVersionUID = 1L;
    
        @Override
	public final String getClassName() { return "com.welbenex.ecs.exec.BinaryRev"; }
    
    /**
     * Instantiate an empty BinaryRev object.
     * @see com.welbenex.ecs.exec.Binary
     */
    public BinaryRev ()
    {
		super ();
		// The default is 8 bytes, while the handle constructor with newvalue uses 6.
		itemSize = 8;
    }
    
    /**
     * Mechanism for accessing an empty BinaryRev for
     *     use in a pool of helper variable.
     * @param handle The handle to use
     */
    public BinaryRev (Handle handle)
    {
		super (handle);
    }
    
    /**
     * Instantiate and initialize a BinaryRev object from
     *     a long integer value and other attributes.
     * @param longValue Initial value
     * @param signed Whether data should be signed
     * @param bytes # of bytes to allocate for data
     * @param digits # of digits, negative if not known
     */
    public BinaryRev (long longValue, boolean signed, int bytes, int digits)
    {
		super (longValue);
		valid = true;
        dirty = true;
		// 3 marks the item as signed and 0 as unsigned. fillFromMemoryNow masks negative reads
		// only when this is 0.
		signPosition = signed ? (byte)3 : (byte)0;
		itemSize = bytes;
        pointerMemory = new Memory(itemSize);
        pointerAddress = 0;
		if (digits < 0) digits = -1; // Signal it is not controlled by caller
		storeSize = digits;
		// Runs after storeSize is assigned, so it sees -1 whenever the caller gave no digit count.
		calcStoreSize();
    }
    
    /**
     * Mechanism for accessing an empty BinaryRev for
     *     use in a pool of helper variable.
     * If newvalue is true, the value is set from the handle number
     *     and own memory is allocated.
     * @param handle The handle to use
     * @param newvalue Whether value is new or is old
     */
    public BinaryRev (Handle handle, boolean newvalue)
    {
		super (handle);
		itemSize = 6;
		// Only a new value gets its own memory, with the handle number as its starting value.
		if (newvalue)
		{
			value = new Bignum (handle.getHandleNumber ());
			dirty = true;
    		signPosition = (byte)0;
    		pointerMemory = new Memory(itemSize);
    		pointerAddress = 0;
                     	storeSize = 14;
		}
    }
    
    public int getUsageNumber() { return 3; }
    
    /**
     * Public method to flush to memory. Interface to clients.
     */
    public final void flushToMemoryNow ()
    {
      // Any exception while storing is reported as a runtime error naming the item.
      try
      {
        // Depending on whether this BINARY has a scale, take action
        if (scale > 0)
        {

          // Shift the value by the scale before storing it
          byte temporaryPlace = place;
          Bignum storeValue = value;
          if (place > 0)
          {
            storeValue = value.movePointRight(scale);
            temporaryPlace -= scale;
          }
          else
            storeValue = value.movePointLeft(scale);

          long temp;
          if (temporaryPlace == 0)
            temp = storeValue.longValue();
          else
            temp = storeValue.toLongAtPlace(temporaryPlace);

          // Bytes are written in reverse order, and sizes 3, 5, 6 and 7 go through setDataReverse.
          // Any other size falls through and writes nothing.
          switch ( itemSize )
          {
	          // The casts keep only the low bytes. For example, (byte)300 stores 44, with no
	          // overflow error.
	          case 1:	pointerMemory.setByteReverse(pointerAddress,(byte)temp);
	          			break;
	          case 2:	pointerMemory.setShortReverse(pointerAddress, (short)temp);
	          			break;
	          case 4: 	pointerMemory.setIntReverse(pointerAddress, (int)temp);
	          			break;
	          case 3:
	          case 5:
	          case 6:
	          case 7: 	pointerMemory.setDataReverse(pointerAddress, temp, itemSize);
	          			break;
	          case 8: 	pointerMemory.setLongReverse(pointerAddress, temp);
	          			break;
          }
        }
        else
        {
          // Data will fit in standard place. Check type. Then store data
        	long temp;
	        if (place == 0 ) temp = value.longValue();
	        else
	          temp = value.toLongAtPlace (place);
        	
        	switch ( itemSize )
	        {
	          case 1: 	pointerMemory.setByteReverse(pointerAddress,(byte)temp);
	          			break;
	          case 2:	pointerMemory.setShortReverse(pointerAddress, (short)temp);
	          			break;
	          case 3:
	          case 5:
	          case 6:
	          case 7: 	pointerMemory.setDataReverse(pointerAddress, temp, itemSize);
			 			break;
	          case 4: 	pointerMemory.setIntReverse(pointerAddress, (int)temp);
	          			break;
	          case 8: 	pointerMemory.setLongReverse(pointerAddress, temp);
	          			break;
	        }
        }
      }
      catch (Exception e)
      {
        CobolException.runtimeError ("Error in BINARY-REV storage of "+getQualifiedCobolName(),e);
      }
    }

    /**
     * Public method to fill from memory. Interface to clients.
     */
    public final void fillFromMemoryNow ()
    {
      try
      {
        // Depending on whether this BINARY has a scale, take action
        if (scale > 0)
        {

          // Place used when creating the Bignum, adjusted by the scale
          byte temporaryPlace = place;
          if (place > 0)
            temporaryPlace -= scale;


          // Check decimal places and store data
          long memoryValue = 0L;
			switch ( itemSize )
	        {
	          case 1:	memoryValue = pointerMemory.getByteReverse(pointerAddress);
	          			break;
	          case 2:	memoryValue = pointerMemory.getShortReverse(pointerAddress);
	          			break;
	          case 4: 	memoryValue = pointerMemory.getIntReverse(pointerAddress);
	          			break;
	          case 3:
	          case 5:
	          case 6:
	          case 7: 	memoryValue = pointerMemory.getDataReverse(pointerAddress, itemSize);
	          			break;
	          case 8: 	memoryValue = pointerMemory.getLongReverse(pointerAddress);
	          			break;
	          // An unsupported size is reported here. memoryValue stays 0 if the error handler
	          // returns.
	          default:	CobolException.runtimeError ("Unknown size of BINARY-REV data.",null);
	        }
          	// Cleared so that the check below knows whether the unsigned handling already built
          	// the value.
          	value = null;
          	// Real data is in place now. Hack the sign bit for unsigned
          	if (signPosition == 0 && memoryValue < 0)
          	{
	          	// The readers can return a negative number when the top stored bit is set. Masking
	          	// keeps only itemSize bytes, so 2 bytes 0xFF 0xFF read as -1 become 65535.
	          	switch ( itemSize )
	          	{
	          		case 1:	memoryValue	&= 0x00000000000000ffL;
	          				break;
	          		case 2:	memoryValue	&= 0x000000000000ffffL;
								break;
	          		case 3:	memoryValue	&= 0x0000000000ffffffL;
	          				break;
	          		case 4:	memoryValue	&= 0x00000000ffffffffL;
	          				break;
	          		case 5:	memoryValue	&= 0x000000ffffffffffL;
								break;
	          		case 6:	memoryValue	&= 0x0000ffffffffffffL;
	          				break;
	          		case 7:	memoryValue	&= 0x00ffffffffffffffL;
								break;
	          		case 8:	memoryValue	&= 0x7fffffffffffffffL;
	          				value = new Bignum(memoryValue, temporaryPlace);
	          				value.subtracting(new Bignum(Long.MIN_VALUE, temporaryPlace));
	          				break;
	          	}
          	}
          if (value == null)
            value = new Bignum(memoryValue, temporaryPlace);
          // Cleared whenever value is replaced, so no text form from the old value is kept.
          numericString = null;
          // Applies the scale to the raw integer read from memory, at the place adjusted above.
          value.movingPoint (scale, temporaryPlace);
        }
        else
        {
            // Data will fit in standard place. Check type. Then store data
            long memoryValue = 0L;
      			switch ( itemSize )
            {
	          case 1:	memoryValue = pointerMemory.getByteReverse(pointerAddress);
	          			break;
	          case 2:	memoryValue = pointerMemory.getShortReverse(pointerAddress);
	          			break;
	          case 4: 	memoryValue = pointerMemory.getIntReverse(pointerAddress);
	          			break;
	          case 3:
	          case 5:
	          case 6:
	          case 7: 	memoryValue = pointerMemory.getDataReverse(pointerAddress, itemSize);
	          			break;
	          case 8: 	memoryValue = pointerMemory.getLongReverse(pointerAddress);
	          			break;
	          default:	CobolException.runtimeError ("Unknown size of BINARY-REV data.",null);
            }
          	value = null;
          	if (signPosition == 0 && memoryValue < 0)
          	{
	          	switch ( itemSize )
	          	{
	          		case 1:	memoryValue	&= 0x00000000000000ffL;
	          				break;
	          		case 2:	memoryValue	&= 0x000000000000ffffL;
								break;
	          		case 3:	memoryValue	&= 0x0000000000ffffffL;
	          				break;
	          		case 4:	memoryValue	&= 0x00000000ffffffffL;
	          				break;
	          		case 5:	memoryValue	&= 0x000000ffffffffffL;
								break;
	          		case 6:	memoryValue	&= 0x0000ffffffffffffL;
	          				break;
	          		case 7:	memoryValue	&= 0x00ffffffffffffffL;
								break;
	          		case 8:	memoryValue	&= 0x7fffffffffffffffL;
	          				value = new Bignum(memoryValue, place);
	          				value.subtracting(new Bignum(Long.MIN_VALUE, place));
	          				break;
	          	}
          	}
          if (value == null)
            value = new Bignum(memoryValue, place);
          numericString = null;
        }
      }
      catch (Exception e)
      {
        CobolException.runtimeError ("Error in BINARY-REV retrieval of "+getQualifiedCobolName(),e);
      }
    }
    
    public int getType()
    {
		return getBasicType (176);
    }
}
