package com.welbenex.ecs.exec;

/**
* The class that extends blockFile to use recordBlock objects.
* The extra information is put in the header's extended header (after the parent's
* extended). It's structure is specified as follows:
* <ol>
* <li>Bytes 0 - 8 are the partialBlockRoot value.
* <li>Bytes 8 - 16 are the fullBlockRoot value.
* <li>Bytes 16 - 20 are the fullThreshold value.
* </ol>
*
* Returns the following error codes:
* <OL>
* <li> -48 File not opened or created writable.
* <li> -1 Block location not found or invalid.
* <li> -23 That key was not found.
* </OL>
*
* @see block
*/
public class recordBlockFile extends blockFile
{
	public static void debug(String text)
	{	System.out.println("recordBlockFile: " + text);
	}
	/**
	* Is the location of the first partial record block (or -1 if there are none.)
	* @see #open(int)
	*/
	private long partialBlockRoot = -1L;	//Set on first open.
	/**
	* Is the location of the first full record block (or -1 if there are none.)
	* @see #open(int)
	*/
	private long fullBlockRoot = -1L;	//Set on subsequent opens.
	/**
	* This is the threshold to move a record block from the partial to the full
	* list of record blocks.
	* @see #fullThresholdPercent
	*/
	private int fullThreshold = -1;	//Set on first open.
	/**
	* This is the size of the data portion of each block.
	*/
	private int blockDataSize = 0;
	/**
	* This is a local copy of the extended header that also holds extra information specific
	* to this class that is careful to seperate what belongs to the parent's extended header
	* from its own.
	*/
	private byte [] recordExtendedHeader = null;
	/**
	* This is the percentage that a record block must be below to qualify as a partial record block.
	*/
	private static final float fullThresholdPercent = (float) 0.85;

	/**
	* Creates a new recordBlockFile.
	* @param headerSize the size of the header in bytes.
	* @param blockSize the size of each block.
	* @param extendedHeader contains the header information following that in the
	* normal header; a value of <code>null</code> means no extended header.
	* @param dataLockRecord The lockRecord to use for file locking (or <code>null</code> for none.)
	* @param idxLockRecord The lockRecord to use for index locking (or <code>null</code> for none.)
	*/
	public recordBlockFile(byte majorVersion, byte minorVersion,
		short headerSize, int blockSize, byte [] extendedHeader, LockRecord dataLockRecord,
			LockRecord idxLockRecord)
	{
		// blockSize - 32 is each recordBlock's data area. The header grows by 20 bytes for the
		// partial root (8), the full root (8) and the threshold (4).
		super(majorVersion, minorVersion, blockSize, new recordBlock(blockSize - 32),
			(short)(headerSize + 20));
		setLockRecords(dataLockRecord, idxLockRecord);
		blockDataSize = blockSize - 32;
		// For example, blockSize 4128 gives a data size of 4096 and a threshold of (int)(4096 *
		// 0.85) = 3481.
		fullThreshold = (int)(blockDataSize * fullThresholdPercent);
		recordExtendedHeader = getUpdatedHeader(extendedHeader);
		super.setExtendedHeader(recordExtendedHeader);
	}
	/**
	* Creates a new extended header to be used with super.setExtendedHeader.
	* Uses current partialBlockRoot, fullBlockRoot, and fullThreshold.
	* @return uses the passed info to return new extended header.
	* @param extendedHeader The other information for the extended header.
	*/
	public final byte [] getUpdatedHeader(byte [] extendedHeader)
	{
		int length;
		if(extendedHeader == null)
			length = 20;
		else
			length = extendedHeader.length + 20;

		byte [] newHeader = null;
		// The cached array is reused when the lengths match, so earlier references to
		// recordExtendedHeader see the new values.
		if(recordExtendedHeader != null && recordExtendedHeader.length == length)
			newHeader = recordExtendedHeader;
		else
		{	newHeader = new byte[length];
			recordExtendedHeader = newHeader;
		}
		// This class's fields sit at 0, 8 and 16. The caller's extended header follows from byte
		// 20.
		setBytesFromLong(newHeader, 0, partialBlockRoot);
		setBytesFromLong(newHeader, 8, fullBlockRoot);
		setBytesFromInt(newHeader, 16, fullThreshold);
		if(length > 20)
			System.arraycopy(extendedHeader, 0, newHeader, 20, extendedHeader.length);
		return newHeader;
	}
	/**
	* A private method to set the partialBlockRoot, fullBlockRoot, and fullThreshold values.
	* Must call super.setExtendedHeader directly.
	*/
	private final void setExtendedHeader()
	{
		recordExtendedHeader = super.getExtendedHeader();
		setBytesFromLong(recordExtendedHeader, 0, partialBlockRoot);
		setBytesFromLong(recordExtendedHeader, 8, fullBlockRoot);
		setBytesFromInt(recordExtendedHeader, 16, fullThreshold);
		super.setExtendedHeader(recordExtendedHeader);
	}
	/**
	* Overrides the method of the same name to set the recordBlock-related extended information from
	* the passed extended header's current information and add its own.
	* @param extendedHeader The extended header in <code>byte []</code> format to add to the header.
	* @see blockFile#setExtendedHeader(byte[])
	*/
	public final void setExtendedHeader(byte[] extendedHeader)
	{
		super.setExtendedHeader(getUpdatedHeader(extendedHeader));
	}
	/**
	* Updates the header information by calling the parent's method.
	* @return the parent's result code.
	* @see blockFile#updateHeaderInformation()
	*/
	public final int updateHeaderInformation()
	{
		return super.updateHeaderInformation();	//Does it's own locking.
	}
	/**
	* Overrides the parent's method, to gain access to and return the original information from
	* the header's extended header.
	* @return The original contents of the parent's extended header.
	* @see blockFile#getExtendedHeader()
	*/
	public final byte [] getExtendedHeader()
	{
		byte [] extendedHeader = super.getExtendedHeader();
		recordExtendedHeader = extendedHeader;
		partialBlockRoot = getLongFromBytes(extendedHeader, 0);
		fullBlockRoot = getLongFromBytes(extendedHeader, 8);
		fullThreshold = getIntFromBytes(extendedHeader, 16);
		// The first 20 bytes are stripped, so callers get back only their own extended header. The
		// stored header must be at least 20 bytes long.
		byte [] newHeader = new byte[extendedHeader.length - 20];
		System.arraycopy(extendedHeader, 20, newHeader, 0, newHeader.length);
		return newHeader;
	}
	/**
	* Returns the size of the data portion of each block.
	* @return the blockDataSize.
	*/
	public final int getBlockDataSize()
	{
		return blockDataSize;
	}
	/**
	* Opens a recordBlockFile or creates a new one if necessary.
	* @param mode The mode to open the file in (read vs read/write).
	* @return 0 if okay, otherwise a negative error code.
	* @see blockFile#open(int)
	*/
	public final int open(int mode)
	{
		int returnCode = super.open(mode);
		if(returnCode != 0)	//File open failed.
			return returnCode;
		// A new file keeps the values set in the constructor. Only an existing file has stored
		// roots to load.
		if(!isNewFile())	//Not new; get the extended information.
			getExtendedHeader();	//Gets recordBlockFile info from the parent's extended header.
		return returnCode;
	}
	/**
	* Finds the record block to put the passed record into or creates a new one if necessary.
	* @param length The length of the data for the item you want to know about.
	* @return the location of a block to hold that record, or a negative error code.
	*/
	public final long findRecordBlock(int length)
	{	long myBlockNumber = 0;	//So the compiler will not complain.
		if(!isWritable())
			return -48L;	//File not opened or created writeable.
		block currentBlock = null;
		if(partialBlockRoot >= 0)	//A partial root exits, use or update it.
		{	if(length < fullThreshold)	//Worth the search.
			{	myBlockNumber = partialBlockRoot;
				do
				{	currentBlock = allocateBlock(myBlockNumber);
					if(currentBlock == null)
						return -1L;	//Block location not found or invalid.
					// The block is released unchanged. The caller allocates it again by location
					// to add the record.
					if(((recordBlock)currentBlock).isFree(length))
					{	deallocateBlock(currentBlock);
						return myBlockNumber;
					}
					myBlockNumber = currentBlock.getNextBlock();
					deallocateBlock(currentBlock);
				}	while(myBlockNumber >= 0);
			}
			//If we got here then no current partial node had enough room,
			//Or the data size was too big.
			long tempBlockNumber = partialBlockRoot;
			// The new block goes onto the head of the partial list. Its last is -1, its next is
			// the old root, and the old root's last then points back to it.
			currentBlock = allocateBlock();
			if(currentBlock == null)
				return -1L;
			currentBlock.setLastBlock(-1L);
			currentBlock.setNextBlock(partialBlockRoot);
			long curIndex = currentBlock.getLocation();
			if(!deallocateBlock(currentBlock, true))
				return -1;	//Failed to deallocate the block.
			partialBlockRoot = curIndex;
			if(tempBlockNumber >= 0)
			{	currentBlock = allocateBlock(tempBlockNumber);
				if(currentBlock == null)
					return -1L;	//Block location not found or invalid.
				currentBlock.setLastBlock(partialBlockRoot);
				if(!deallocateBlock(currentBlock, true))
					return -1;	//Failed to deallocate the block.
			}
			// partialBlockRoot has changed, so it is copied into the extended header.
			setExtendedHeader();//Save any changes. Requires currently open file.
			return partialBlockRoot;
		}
		else
		{	//No partial root; allocate a new one.
			currentBlock = allocateBlock();
			if(currentBlock == null)
				return -1L;
			long location = currentBlock.getLocation();
			if(!deallocateBlock(currentBlock, true))
				return -1;	//Failed to deallocate the block.
			partialBlockRoot = location;
			setExtendedHeader();//Save any changes. Requires currently open file.
			return partialBlockRoot;
		}
	}
	/**
	* Adds a record to the file at the block specified.
	*
	* <p>Note: The file must be opened for writing before calling this method.
	* @param blockNumber The block number (location) to add the record to.
	* @param data The byte[] of data that will be the new item added.
	* @return the key of the new item.
	* @see #addRecord(long,byte[],int,int)
	*/
	public final int addRecord(long blockNumber, byte [] data)
	{	return addRecord(blockNumber, data, 0, data.length);
	}
	/**
	* Adds a record to the file at the block specified.
	*
	* <p>Note: The file must be opened for writing before calling this method.
	* @param blockNumber The block number (location) to add the record to.
	* @param data The byte[] of data that will be the new item added.
	* @param offset The offset into the array to start from.
	* @param length How many bytes in the byte array to use.
	* @return the key of the new item.
	* @see #addRecord(long,byte[])
	*/
	public final int addRecord(long blockNumber, byte [] data, int offset, int length)
	{	if(!isWritable())
			return -48;	//File not opened or created writeable.
		if(blockNumber < 0)
			return -1;	//Block location not found or invalid.
		block currentBlock = allocateBlock(blockNumber);
		if(currentBlock == null)
			return -1;
		boolean inFull = false;
		// Records whether the block was already on the full list, so that only crossing the
		// threshold during this add moves it.
		if(currentBlock.getIndex() >= fullThreshold)
			inFull = true;
		int key = ((recordBlock)currentBlock).addRecord(data, offset, length);
		if(key < 0)
		{	deallocateBlock(currentBlock);
			return -1;	//!insert failed!
		}
		// Unlinks the block from the partial list. The next block's last and the last block's next
		// skip over it, and a block with no last was the partial root.
		if(!inFull && currentBlock.getIndex() >= fullThreshold)
		{	//Next, move from not full record block to full list.
			long curBlock = currentBlock.getLocation();
			long nextBlock = currentBlock.getNextBlock();
			long lastBlock = currentBlock.getLastBlock();
			if(!deallocateBlock(currentBlock, true))
				return -1;	//Failed to deallocate the block.
			if(nextBlock >= 0)
			{	currentBlock = allocateBlock(nextBlock);
				if(currentBlock == null)
					return -1;
				currentBlock.setLastBlock(lastBlock);
				if(!deallocateBlock(currentBlock, true))
					return -1;	//Failed to deallocate the block.
			}
			if(lastBlock >= 0)
			{	currentBlock = allocateBlock(lastBlock);
				if(currentBlock == null)
					return -1;
				currentBlock.setNextBlock(nextBlock);
				if(!deallocateBlock(currentBlock, true))
					return -1;
			}
			else	//New partial root.
				partialBlockRoot = nextBlock;
			// Pushes the block onto the head of the full list, mirroring the partial-list push in
			// findRecordBlock.
			if(fullBlockRoot >= 0)
			{	currentBlock = allocateBlock(fullBlockRoot);
				if(currentBlock == null)
					return -1;
				currentBlock.setLastBlock(curBlock);
				if(!deallocateBlock(currentBlock, true))
					return -1;	//Failed to deallocate the block.
			}
			currentBlock = allocateBlock(curBlock);
			if(currentBlock == null)
				return -1;
			currentBlock.setNextBlock(fullBlockRoot);
			currentBlock.setLastBlock(-1L);
			long tempIndex = currentBlock.getLocation();
			if(!deallocateBlock(currentBlock, true))
				return -1;	//Failed to deallocate the block.
			fullBlockRoot = tempIndex;
			//And next, make sure a block exists for the partial record blocks.
			if(partialBlockRoot >= 0)
			{	currentBlock = allocateBlock(partialBlockRoot);
				if(currentBlock == null)
					return -1;
				if(!deallocateBlock(currentBlock, true))
					return -1;	//Failed to deallocate the block.
			}
			else	//No partial blocks left; create a new partial root.
			{	currentBlock = allocateBlock();
				if(currentBlock == null)
					return -1;
				long tempLocation = currentBlock.getLocation();
				if(!deallocateBlock(currentBlock, true))
					return -1;	//Failed to deallocate the block.
				partialBlockRoot = tempLocation;
			}
			setExtendedHeader();//Save any changes. Requires currently open file.
		}
		else if(!deallocateBlock(currentBlock, true))
			return -1;	//Failed to deallocate the block.
		return key;
	}
	/**
	* Gets a record from the specified block in a record block file.
	* @param blockNumber The block number (location) to get the record from.
	* @param key The key of the record to be read from the block.
	* @return the specified record or null if the key was not in the specified block.
	*
	* <p>Note: The file must be opened for reading before calling this method.
	*/
	public final byte [] getRecord(long blockNumber, int key)
	{	block currentBlock = allocateBlock(blockNumber);
		if(currentBlock == null)
			return null;
		// The block is released whether or not the key was found. The returned bytes are a fresh
		// array, so they stay usable afterwards.
		byte [] rbytes = ((recordBlock)currentBlock).getRecord(key);
		deallocateBlock(currentBlock);
		return rbytes;
	}
	/**
	* Updates a record in the specified block.
	* @param blockNumber The block number (location) to update the record to.
	* @param key The key of the record to be update.
	* @param tempBytes The new data that will replace the old.
	* @return a 0 if it was updated or a negative error code.
	*
	* <p>Note: The file must be opened for writing before calling this method.
	*/
	public final int updateRecord(long blockNumber, int key, byte [] tempBytes)
	{
		if(!isWritable())
			return -48;	//File not opened or created writeable.
		block currentBlock = allocateBlock(blockNumber);
		if(currentBlock == null)
			return priorError();
		if(((recordBlock)currentBlock).updateRecord(tempBytes, key))
		{	if(!deallocateBlock(currentBlock, true))
				return priorError();	//Failed to deallocate the block.
			return 0;
		}
		deallocateBlock(currentBlock);
		// Any false from updateRecord, whether from an out-of-range or an absent key, is reported
		// as -23.
		return -23;	//Key not found.
	}
	/**
	* Deletes a record from the specified block in a record block file.
	* <p>Note: The file must be opened for writing before calling this method.
	* @param blockNumber The block number (location) to delete the record from.
	* @param key The key of the record to be deleted.
	* @return a 0 if it was deleted or a negative error code.
	*/
	public final int deleteRecord(long blockNumber, int key)
	{	if(!isWritable())
			return -48;	//File not opened or created writeable.
		if(blockNumber < 0)
			return -90;	//Block not available.
		block currentBlock = allocateBlock(blockNumber);
		if(currentBlock == null)
			return priorError();
		boolean inFull = false;
		// Full status is taken before the delete, because deleting lowers index.
		if(currentBlock.getIndex() >= fullThreshold)
			inFull = true;
		if(!((recordBlock)currentBlock).deleteRecord(key))
		{	deallocateBlock(currentBlock);
			return -23;	//Key not found.
		}
		boolean shouldReadInAgain = true;
		long readInAgainLocation = currentBlock.getLocation();
		// An index of 1 means only the record count byte is left, so the block holds no records.
		if(currentBlock.getIndex() <= 1)
		{	//The block is now empty and needs to be deallocated and deleted.
			long curBlock = currentBlock.getLocation();
			long nextBlock = currentBlock.getNextBlock();
			long lastBlock = currentBlock.getLastBlock();
			if(!deallocateBlock(currentBlock, true))
				return -1;	//Failed to deallocate the block.
			//Repair the node chain.
			if(nextBlock >= 0)
			{	currentBlock = allocateBlock(nextBlock);
				if(currentBlock == null)
					return priorError();
				currentBlock.setLastBlock(lastBlock);
				if(!deallocateBlock(currentBlock, true))
					return priorError();
			}
			if(lastBlock >= 0)
			{	currentBlock = allocateBlock(lastBlock);
				if(currentBlock == null)
					return priorError();
				currentBlock.setNextBlock(nextBlock);
				if(!deallocateBlock(currentBlock, true))
					return priorError();
			}
			else if(inFull)	//Next is a new full root.
				fullBlockRoot = nextBlock;
			else
				partialBlockRoot = nextBlock;
			currentBlock = allocateBlock(curBlock);
			if(currentBlock == null)
				return priorError();
			// The block is freed only after both neighbours have been relinked around it.
			if(!deallocateAndDeleteBlock(currentBlock))	//Could be either a full or partial block.
				return priorError();
			// The emptied block was removed, not demoted, so the move to the partial list below is
			// skipped.
			inFull = false;
			if(partialBlockRoot >= 0)
			{
				currentBlock = allocateBlock(partialBlockRoot);
				if(currentBlock == null)
					return priorError();
				// The partial root stays allocated here and is released by the final
				// deallocateBlock call, so it is not read in again.
				shouldReadInAgain = false;
				readInAgainLocation = partialBlockRoot;
			}
			else	//No partial blocks left; create a new partial root.
			{
				currentBlock = allocateBlock();
				if(currentBlock == null)
					return priorError();
				long tempLocation = currentBlock.getLocation();
				if(!deallocateBlock(currentBlock, true))
					return priorError();	//Failed to deallocate the block.
				partialBlockRoot = tempLocation;
				readInAgainLocation = tempLocation;
			}
			setExtendedHeader();//Save any changes. Requires currently open file.
		}
		else if(!deallocateBlock(currentBlock, true))	//If all's well and not an empty block.
			return -1;	//Failed to deallocate the block.
		// Otherwise the block was released above and must be read again to check its new fill
		// level.
		if(shouldReadInAgain)
		{	currentBlock = allocateBlock(readInAgainLocation);
			if(currentBlock == null)
				return -1;
		}
		// A full block that dropped below the threshold is unlinked the same way as in addRecord
		// and pushed onto the head of the partial list.
		if(inFull && currentBlock.getIndex() < fullThreshold)
		{	//Next, move from full record block to partial list.
			long curBlock = currentBlock.getLocation();
			long nextBlock = currentBlock.getNextBlock();
			long lastBlock = currentBlock.getLastBlock();
			if(!deallocateBlock(currentBlock))
				return -1;	//Failed to deallocate the block.
			if(nextBlock >= 0)
			{	currentBlock = allocateBlock(nextBlock);
				if(currentBlock == null)
					return priorError();
				currentBlock.setLastBlock(lastBlock);
				if(!deallocateBlock(currentBlock, true))
					return priorError();	//Failed to deallocate the block.
			}
			if(lastBlock >= 0)
			{	currentBlock = allocateBlock(lastBlock);
				if(currentBlock == null)
					return priorError();
				currentBlock.setNextBlock(nextBlock);
				if(!deallocateBlock(currentBlock, true))
					return priorError();	//Failed to deallocate the block.
			}
			else	//Next is a new full root.
				fullBlockRoot = nextBlock;
			if(partialBlockRoot >= 0)
			{	currentBlock = allocateBlock(partialBlockRoot);
				if(currentBlock == null)
					return priorError();
				currentBlock.setLastBlock(curBlock);
				if(!deallocateBlock(currentBlock, true))
					return priorError();	//Failed to deallocate the block.
			}
			currentBlock = allocateBlock(curBlock);
			if(currentBlock == null)
				return priorError();
			currentBlock.setNextBlock(partialBlockRoot);
			currentBlock.setLastBlock(-1L);
			long tempLocation = currentBlock.getLocation();
			if(!deallocateBlock(currentBlock, true))
				return priorError();	//Failed to deallocate the block.
			partialBlockRoot = tempLocation;
			setExtendedHeader();//Save any changes. Requires currently open file.
		}
		else if(!deallocateBlock(currentBlock))	//If all's well and not an empty block or full block.
			return -1;	//Failed to deallocate the block.
		return 0;
	}
	/**
	* Closes the file by calling the parent's method.
	* @param mode The mode to close the file in (read vs read/write).
	* @return 0 if successful, or a negative integer error code.
	* @see blockFile#close(int)
	*/
	public final int close(int mode)
	{
		int returnCode = super.close(mode);//Does its own locking.
		return returnCode;
	}
	/**
	* Returns the maximum size that a record in this block can be.
	* @return the maximum size that a record can be.
	*/
	public final int getMaxRecordSize()
	{
		// For example, a data size of 4096 gives a maximum record size of 4090.
		return blockDataSize	//Size of a block's data.
			- 1					//Byte for the number of records in the block.
			- 5;				//Bytes for the record's key (one) and length (four).
	}
	/** Sets the character set
	@param charsetName The character set (name) to use to read from the file */
	public void setCharsetName(String charsetName)
	{
		file.setCharset(charsetName);
	}
}
