package com.welbenex.ecs.exec;

/**
* An implementation of block for blocks containing records (blocks
* addressed by record number.)
* The file format for this kind of block is as follows:
* <ul>
* <li>Byte 0 is the number of records in the block, biased by -128.
* <li>Then follow the records, which begin with a key byte as follows:
* <ul>
* <li>Byte 0 is the <i>key</i> byte for the first record, biased by -128.
* <li>Bytes 1 to 4 is the length of the first record, stored LSB:MSB.
* <li>Bytes 5 to end of the first record holds the first record.
* </ul>
* <li>The rest follows the same as above.
* </ul>
* <p>Note: This class treats the keys as regular int values. Do not call the
* methods with keys < 0 or > 255.
*
* @see block
*/
public class recordBlock extends block
{
	/**
	* If <code>true</code>, turns on debugging in selected routines in this class.
	*/
	public static final boolean debugMode = false;
	/**
	* Outputs debugging information.
	* @param text The String to output.
	*/
	public static void debug(String text)
	{	Utilities.debugOutput("recordBlock: " + text);		
	}
	/**
	* Is <code>true</code> if the keyArray is set-up to reflect the entire block.
	* @see #keyArray
	*/
	private boolean keyArrayIsSetup = false;
	/**
	* If set to <code>true</code> a key is in use.
	* <p>Note: This array must be 256 elements long.
	* @see #setupKeyArray(int)
	*/
	private boolean [] keyArray = null;
	/**
	* If the key is in use, then this holds the current index to the record or 0.
	* <p>Note: This array must be 256 elements long.
	* @see #setupKeyArray(int)
	*/
	private int [] indexArray = null;

	/**
	* Creates a new block object and sets up the associated byte array
	* @param dataSize The size of the buffer to allocate in bytes.
	* @see block#block(int)
	*/
	public recordBlock(int dataSize)
	{
		super(dataSize);
		// One header byte and no records, so appending starts at offset 1.
		setNumberOfRecords(0);
		index = 1;
	}
	/**
	* Creates a new block object without setting up the block size.
	*/
	public recordBlock()
	{	setNumberOfRecords(0);
		index = 1;
	}
	/**
	* Overrides the parent's <code>setData(bytes, startIndex, length)</code>
	* method to clear the key array.
	* @see #keyArrayIsSetup
	* @see block#setData(byte[], int, int)
	*/
	public final void setData(byte [] data, int offset, int len)
	{
		super.setData(data, offset, len);
		// New data makes the cached key offsets stale. They are rebuilt on the next keyed access.
		keyArrayIsSetup = false;
	}
	/**
	* Sets the key's numberOfRecords field or returns false if number is
	* not allowable.
	* <p>Note: The values should be or 0 through 255.
	*/
	private final boolean setNumberOfRecords(int numberOfRecords)
	{
		if(numberOfRecords < 0 || numberOfRecords > 255)
			return false;
		// Biased by -128 so that 0..255 fits a signed byte. For example, 0 records is stored as
		// -128 and 255 as 127.
		data[0] = (byte) (numberOfRecords - 128);
		return true;
	}
	public final int getNumberOfRecords()
	{
		// A stored -128 reads as 0 and 127 reads as 255.
		int numberOfRecords = ((int)data[0]) + 128;	//Save unsigned value.
		return numberOfRecords;
	}
	/**
	* If the number of records is less than 6, this is used to search the records
	* sequentially for the specified key.
	* @return the index if found or -1.
	* @param findKey The key to search for.
	*/
	private final int searchForIndex(int findKey, int numberOfRecords)
	{
		int curIndex = 1, count;
		for(count = 0; count < numberOfRecords; count++)
		{	int key = ((int)data[curIndex]) + 128;	//Save unsigned value.
			if(key == findKey)
				return curIndex;
			// Four length bytes, least significant first. Masking with 0xff stops sign extension,
			// so the bytes 0x10,0x01,0,0 give 272.
			int length = (((int)data[curIndex + 4] & 0xff) << 24)
				+ (((int)data[curIndex + 3] & 0xff) << 16)
					+ (((int)data[curIndex + 2] & 0xff) << 8)
						+ ((int)data[curIndex + 1] & 0xff);
			// Skips the key byte, the four length bytes and the body. A record at 1 with length 10
			// puts the next key byte at 16.
			curIndex = curIndex + 5 + length;
		}

		return -1;
	}
	/**
	* Build an array of booleans to use when determining key usage.
	* @param numberOfRecords the current number of records in the block.
	*/
	private final void setupKeyArray(int numberOfRecords)
	{
		// The arrays are allocated once and reused. Both are cleared so that keys from earlier
		// data do not stay marked.
		if(indexArray == null)
		{	keyArray = new boolean[256];
			indexArray = new int[256];
		}
		else
		{	int i;
			for(i = 0; i < 256; i++)
				keyArray[i] = false;
			for(i = 0; i < 256; i++)
				indexArray[i] = 0;
		}
		// Besides filling the arrays, this scan leaves index at the first free byte after the last
		// record, which is where addRecord writes next.
		index = 1;	//Start after header.
		int count;
		for(count = 0; count < numberOfRecords; count++)
		{	int key = ((int)data[index]) + 128;	//Save unsigned value.
			keyArray[key] = true;
			indexArray[key] = index;
			int length = (((int)data[index + 4] & 0xff) << 24)
				+ (((int)data[index + 3] & 0xff) << 16)
					+ (((int)data[index + 2] & 0xff) << 8)
						+ ((int)data[index + 1] & 0xff);
			index += (5 + length);
		}
		keyArrayIsSetup = true;
	}
	/**
	* Adds a unique key to the block if it is not full or -1 if full.
	* <p>Note: Adds the key straight, without taking the 128 bias.
	*/
	private final int addKey()
	{
		int numberOfRecords = getNumberOfRecords();
		if(numberOfRecords == 255)
			return -1;
		if(!keyArrayIsSetup)
			setupKeyArray(numberOfRecords);
		int count;
		for(count = 0; count < numberOfRecords && keyArray[count]; count++);
		if(count == 256)
			return -1;
		// Only keyArray is marked here. indexArray is filled in by addRecord once the record bytes
		// are written.
		keyArray[count] = true;
		setNumberOfRecords(numberOfRecords + 1);
		return count;
	}
	/**
	* Finds the index for the key that was passed.
	* Must use keyArray to determine whether or not there is a valid index.
	*/
	private final int getIndex(int key) //Straight, un-biaised key.
	{
		if( key < 0 || key > 255)
			return -1;	//Error condition.
		if(!keyArrayIsSetup)
			setupKeyArray(getNumberOfRecords());
		int index = indexArray[key];
		// 0 can mean "absent" because offset 0 is the record count byte, so no record ever starts
		// there.
		if(index == 0)
			return -1;
		return index;
	}
	/**
	* Finds the index for the record number that was passed.
	* @param recordNumber The number of the record to return the index for.
	* @return The index to the start of the record's key byte or a -1 for an error.
	*/
	private final int getRecordNumberIndex(int recordNumber)
	{
		int numberOfRecords = getNumberOfRecords();
		if(numberOfRecords == 0)
			return -1;
		if(recordNumber < 0 || recordNumber >= numberOfRecords)
			return -1;
		int curIndex = 1, count;	//1 to skip number of records field.
		for(count = 0; count < recordNumber; count++)
		{
			int length = ConvertData.bytesToInt(data, curIndex + 1);
			curIndex += (5 + length);
		}
		return curIndex;
	}
	/**
	* Finds the key for the record number that was passed.
	* @param recordNumber The number of the record to return the key for.
	* @return The key for the record or a negative value on an error.
	*/
	private final int getRecordNumberKey(int recordNumber) //Straight, un-biaised key.
	{
		int curIndex = getRecordNumberIndex(recordNumber);
		if(curIndex < 0)
			return curIndex;	//Error condition.
		return ((int)data[curIndex]) + 128;	//Save unsigned value.
	}
	/**
	* Returns the specified record.
	* @param key The key of the record to retrieve.
	* @return the requested record or null if it was not found.
	*/
	public final byte[] getRecord(int key) //Straight, un-biaised key.
	{
		int curIndex;
		if(!keyArrayIsSetup)
		{
			int numRecords = getNumberOfRecords();
			// With fewer than 6 records a linear scan is used and the key arrays are not built, so
			// keyArrayIsSetup stays false.
			if(numRecords < 6)
				curIndex = searchForIndex(key, numRecords);
			else
			{
				setupKeyArray(numRecords);
				curIndex = getIndex(key);
			}
		}
		else
			curIndex = getIndex(key);
		if(curIndex < 0)
			return null;
		int length = (((int)data[curIndex + 4] & 0xff) << 24)
			+ (((int)data[curIndex + 3] & 0xff) << 16)
				+ (((int)data[curIndex + 2] & 0xff) << 8)
					+ ((int)data[curIndex + 1] & 0xff);
		byte [] tempRecord = new byte[length];
		System.arraycopy(data, curIndex + 5, tempRecord, 0, length);
		return tempRecord;
	}
	/**
	* Returns the record specified by the record number.
	* @param recordNumber The number of the record to return (from 0 to number of records - 1).
	* @return the requested record or null if it was not found.
	*/
	public final byte[] getRecordNumber(int recordNumber)
	{
		int curIndex = getRecordNumberIndex(recordNumber);
		if(curIndex < 0)
			return null;	//Error condition.
		int length = ConvertData.bytesToInt(data, curIndex + 1);
		byte [] tempRecord = new byte[length];
		System.arraycopy(data, curIndex + 5, tempRecord, 0, length);
		return tempRecord;
	}
	/**
	* Adds a record for the block and returns its key.
	* @param curRecord The record to be added to the end of the block.
	* @return the new key or a -1 if it will not fit.
	*/
	public final int addRecord(byte curRecord[])
	{	return addRecord(curRecord, 0, curRecord.length);
	}
	/**
	* Adds a record for the block and returns its key.
	* @param curRecord The record to be added to the end of the block.
	* @param offset The offset into the array to start from.
	* @param length How many bytes in the byte array to use.
	* @return the new key or a -1 if it will not fit.
	*/
	public final int addRecord(byte curRecord[], int offset, int length)
	{
		// Space is checked before addKey, because addKey already raises the record count and marks
		// the key as used. Failing after that would leave a counted record with no bytes behind
		// it.
		if(!isFree(length))
			return -1;
		int key = addKey();
		if(key < 0)
			return key;
		if(index <= 0)
			return -1;
		// Same layout that searchForIndex and setupKeyArray read back. A length of 300 is stored
		// as 0x2C,0x01,0,0.
		data[index] = (byte) (key - 128);
		int value;
		value = length;
		data[index + 1] = (byte) (value & 0xff);
		data[index + 2] = (byte) ((value >> 8) & 0xff);
		data[index + 3] = (byte) ((value >> 16) & 0xff);
		data[index + 4] = (byte) ((value >> 24) & 0xff);
		System.arraycopy(curRecord, offset, data, index + 5, length);
		// An append moves no existing record, so the cached key arrays stay valid and
		// keyArrayIsSetup is left as it was.
		indexArray[key] = index;
		index += (5 + length);
		return key;
	}
	/**
	* Deletes the record for the given key if it exists.
	* @param key The record's key.
	* @return <code>true</code> if the record existed and was deleted.
	*/
	public final boolean deleteRecord(int key) //Straight, un-biaised key.
	{
		if(key < 0 || key > 255)
			return false;
		int numberOfRecords = getNumberOfRecords();
		if(!keyArrayIsSetup)
			setupKeyArray(numberOfRecords);
		int curIndex = getIndex(key);
		if(curIndex < 0)
			return false;
		int length = ConvertData.bytesToInt(data, curIndex + 1);
		int dif = length + 5;	//Total amount to delete.
		int count;
		// Moves every byte after the deleted record left by its full size, up to index, the end of
		// used data. For example, deleting a 10-byte record moves the later bytes back 15.
		for(count = curIndex + dif; count < index; count++)
			data[curIndex++] = data[count];
		index = curIndex;
		keyArray[key] = false;
		indexArray[key] = 0;
		setNumberOfRecords(numberOfRecords - 1);
		// Offsets of the records after the deleted one have changed, so the arrays are rebuilt on
		// the next keyed access.
		keyArrayIsSetup = false;	//Rebuild the next time.
		return true;
	}
	/**
	* Updates the record based on the given key.
	* @param curRecord The new record to use to replace the old record.
	* @param key The key of the record to replace.
	* @return <code>true</code> if the record was updated, or <code>false</code> if not;
	*/
	public final boolean updateRecord(byte[] curRecord, int key)	//Straight, un-biaised key.
	{
		if(key < 0 || key > 255)	//Error condition.
			return false;
		int numberOfRecords = getNumberOfRecords();
		if(!keyArrayIsSetup)
			setupKeyArray(numberOfRecords);
		int curIndex = getIndex(key);
		if(curIndex < 0)	//Error condition.
			return false;
		int length = ConvertData.bytesToInt(data, curIndex + 1);
		int tempIndex;
		if(curRecord.length > length)
		{
			int dif = curRecord.length - length;	//Number of bytes to move.
			if(index + dif > data.length)
				return false;
			// Grows the record in place. Bytes from the end of the old record up to index move
			// right by dif. The loop starts at the top so that no byte is overwritten before it is
			// copied.
			for(tempIndex = index + dif - 1; tempIndex > curIndex + 5 + length; tempIndex--)
				data[tempIndex] = data[tempIndex - dif];
			data[curIndex + 1] = (byte) (curRecord.length & 0xff);
			data[curIndex + 2] = (byte) ((curRecord.length >> 8) & 0xff);
			data[curIndex + 3] = (byte) ((curRecord.length >> 16) & 0xff);
			data[curIndex + 4] = (byte) ((curRecord.length >> 24) & 0xff);
			System.arraycopy(curRecord, 0, data, curIndex + 5, curRecord.length);
			index += dif;
			keyArrayIsSetup = false;	//Rebuild the next time.
		}
		else if(curRecord.length < length)
		{
			int dif = length - curRecord.length;	//Number of bytes to move.
			// Shrinks the record in place. Bytes after the record move left by dif, working upward
			// so each source byte is read before it is overwritten.
			for(tempIndex = curIndex + 5 + curRecord.length; tempIndex < index - dif; tempIndex++)
				data[tempIndex] = data[tempIndex + dif];
			data[curIndex + 1] = (byte) (curRecord.length & 0xff);
			data[curIndex + 2] = (byte) ((curRecord.length >> 8) & 0xff);
			data[curIndex + 3] = (byte) ((curRecord.length >> 16) & 0xff);
			data[curIndex + 4] = (byte) ((curRecord.length >> 24) & 0xff);
			System.arraycopy(curRecord, 0, data, curIndex + 5, curRecord.length);
			index -= dif;
			keyArrayIsSetup = false;	//Rebuild the next time.
		}
		else
			System.arraycopy(curRecord, 0, data, curIndex + 5, length);
		return true;	//Whew!
	}
	/**
	* Updates the record based on the given record number.
	* @param curRecord The record to use to replace the old record with.
	* @param recordNumber The record number of the one to update.
	* @return <code>true</code> if the record was updated, or <code>false</code> if not;
	*/
	public final boolean updateRecordNumber(byte[] curRecord, int recordNumber)
	{
		// Turns the position into its key, then reuses the keyed update.
		int key = getRecordNumberKey(recordNumber);
		if(key < 0)
			return false;
		return updateRecord(curRecord, key);
	}
	/**
	* Checks to see if the specified size will fit in the block.
	* @param length How many bytes that we are considering adding.
	* @return <code>true</code> if it was possible, or <code>false</code> if it was not.
	*/
	public final boolean isFree(int length)
	{
		// The 5 covers the key byte and the four length bytes. With index 100 and a 1000-byte
		// buffer, records of up to 895 bytes fit.
		if((index + 5 + length) > data.length)
			return false;
		return true;
	}
	/**
	* Returns a copy of this block and its contents.
	* @return the copy as a block object.
	*/
	public final block copy()
	{
		recordBlock myBlock = new recordBlock(data.length);
		
		myBlock.nextBlock = nextBlock;
		myBlock.lastBlock = lastBlock;
		myBlock.index = index;
		myBlock.status = status;
		myBlock.reserved = reserved;
		System.arraycopy(data, 0, myBlock.data, 0, data.length);
		System.arraycopy(tempBlock, 0, myBlock.tempBlock, 0, tempBlock.length);
		// The copy gets its own data but not the key arrays, so it rebuilds them from that data.
		myBlock.keyArrayIsSetup = false;
		myBlock.isDirty = isDirty;
		return myBlock;
	}
	/**
	* Sets this block back to its beginning initialized state (i.e. empty).
	*/
	public final void clear()
	{
		nextBlock = -1;	//No next block.
		lastBlock = -1;	//No last block.
		index = 1;
		status = 0;
		int length = data.length;
		// A new array zeroes every byte, then the count byte is set to the biased form of 0.
		data = new byte[length];
		setNumberOfRecords(0);
		keyArrayIsSetup = false;
		isDirty = false;
		priority = 0;
		location = 0;
		referenceCount = 0;
	}
	/**
	* Returns basic information about the recordBlock.
	* @return the information as a String.
	*/
	public String toString()
	{
		String text = super.toString();
		String lineSep = RuntimeEnvironment.getGlobalParameter(
			"line.separator");
		int numberOfRecords = getNumberOfRecords();
		text += "Number of records: " + numberOfRecords + lineSep;
		if(!keyArrayIsSetup)
			setupKeyArray(numberOfRecords);
		int count;
		int curIndex = 1;	//Start after the header.
		for(count = 0; count < numberOfRecords; count++)
		{
			int length = (((int)data[curIndex + 4] & 0xff) << 24)
				+ (((int)data[curIndex + 3] & 0xff) << 16)
					+ (((int)data[curIndex + 2] & 0xff) << 8)
						+ ((int)data[curIndex + 1] & 0xff);
			curIndex += (5 + length);
		}
		return text;
	}
}
