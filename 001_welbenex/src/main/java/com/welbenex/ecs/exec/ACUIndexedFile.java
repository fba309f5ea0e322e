/*
 * Binds the generic BTreeIndexedFile operations to an ACUFile. file_init picks a node size and
 * builds the file, the other file_ methods delegate to it, and data locations travel as
 * ACUFilePointer record keys. Each B-tree handler takes the next bTreeIndex, which is reset to 0
 * on init and after a successful close. Adding data increases the file's current record ID, which
 * the handlers read when inserting keys. The state queries return false when no file exists.
 */
package com.welbenex.ecs.exec;

public class ACUIndexedFile extends BTreeIndexedFile {
	
	private static final boolean debugMode = false;
	
	public static void debug(String text) {
		Utilities.debugOutput("ACUIndexedFile: " + text);
	}
	
	private ACUFile file = null;
	private int nodeSize = -1;
	private int bTreeIndex = 0;

	boolean file_init(String filename) {
		
		file = null;
		nodeSize = -1;
		bTreeIndex = 0;
		
		int maxKeyLth = -1;
		// Finds the longest key; with no keys it stays -1.
		for (int i = 0; i < numberOfKeys; i++) {
			if (keyLength[i] > maxKeyLth) maxKeyLth = keyLength[i];
		}
		// Keys longer than 125 bytes need the larger node.
		if (maxKeyLth > 125) {
			nodeSize = 1024;
		}
		else {
			nodeSize = 512;
		}

		int blockSize = 512;
		// With records blocking, the block is blockTo times maximum (10 × 100 = 1000); otherwise
		// blockTo is used only when it exceeds maximum.
		if (maximum > 0 && blockTo > 0) {
			if (isRecords) blockSize = blockTo*maximum;
			else if (blockTo > maximum) blockSize = blockTo;
		}
		
		if (blockSize > nodeSize) nodeSize = blockSize;
		
		// Snaps the size to 512 or 1024 only: 1000 becomes 1024, and 4096 also becomes 1024.
		if (nodeSize > 512) nodeSize = 1024;
		else nodeSize = 512;
		
		file = new ACUFile(nodeSize, numberOfKeys, recordFrom, recordTo, 
				dependingOn, keyCompression, dataCompression, idxFormat, 
				keyLength, keyDuplicates, keyStartLocation, keyOffsets, keyArray, 
				masterRecord, newModes, dataLockRecord, idxLockRecord);
		
		// Returns false when setFilename reports a nonzero status; that status is recorded through
		// setIOStatus.
		return file_setFilename(filename);
	}

	boolean file_setFilename(String filename) {
		
		if (file == null) return false;
		
		int status = file.setFilename(filename);
		setIOStatus(status);
		
		if (status == 0) {
			return true;
		}
		return false;		
	}
	
	int file_open(int mode) {
		return file.open(mode);
	}
	
	int file_close(int mode) {
		int status = file.close(mode);
		if (status == 0) {
			bTreeIndex = 0;
		}
		return status;
	}
	
	int file_close() {
		int status = file.close();
		if (status == 0) {
			bTreeIndex = 0;
		}
		return status;
	}
	
	int file_setHeaderInformation() {

		int [] heights = null;
		
		// Nothing is written to the header unless the file is writable.
		if (!file_isWritable()) return 0;
		
		long numberOfTransactions = getTotalNumberOfTransactions();
		long numberOfSplitsAndRedistributes = 0;
		if (keyBTree != null) {
			// Stores one height per tree and sums splits plus redistributes across all trees;
			// heights stays null when there are no trees.
			heights = new int[keyBTree.length];
			for (int i = 0; i < keyBTree.length; i++) {
				heights[i] = (int) keyBTree[i].getTreeHeight();
				numberOfSplitsAndRedistributes += keyBTree[i].getNumberOfSplits() + keyBTree[i].getNumberOfRedistributes();
			}	
		}
		
		return file.updateHeaderInformation(keyStartLocation, heights, numberOfTransactions, numberOfSplitsAndRedistributes);
	}
		
	boolean file_getHeaderInformation() {
		
		// If the header check fails, false is returned before any key start location is copied.
		boolean flag = file.checkHeaderInformation();
		if (!flag) return false;
		for (int i = 0; i < numberOfKeys; i++) {
			keyStartLocation[i] = file.getKeyStartLocation(i);
		}

		return true;
	}
	
	BTreeHandler file_getBTreeHandler() {
		// Post-increment, so the first handler gets index 0 and the next gets 1.
		return new ACUBTreeHandler(file, bTreeIndex++);
	}

	Object file_addData(byte [] data) {
    	return file_addData(data, 0, data.length);
    }
	
	Object file_addData(byte [] data, int offset, int length) {
		
		long recordKey = file.addDataRecord(data, offset, length);
		// A negative record key means the add failed, so null is returned and the record ID is
		// left unchanged.
		if (recordKey < 0) {
			return null;
		}
		file.increaseCurrentRecordID();
		return new ACUFilePointer(recordKey); 
	}
	
	int file_removeData(Object location) {
		
		if (!(location instanceof ACUFilePointer)) {
			// Returns -30 for a location that is not an ACUFilePointer.
			return -30;
		}
		ACUFilePointer p = (ACUFilePointer)location;
		
		long recordKey = p.getRecordKey();
		
		return file.deleteDataRecord(recordKey);
	}
	
	final boolean file_isOpen() {
		if (file == null) return false;
		return file.fileIsOpen();
	}
	
	final boolean file_isInput() {
		if (file == null) return false;
		return file.isInput();
	}
	
	final boolean file_isOutput() {
		if (file == null) return false;
		return file.isOutput();
	}
	
	final boolean file_isIO() {
		if (file == null) return false;
		return file.isIO();
	}
	
	final boolean file_isExtend() {
		if (file == null) return false;
		return file.isExtend();
	}
	
	final boolean file_isWritable () {
		if (file == null) return false;
		return file.isWritable();
	}
	
	final boolean file_isReadable() {
		if (file == null) return false;
		return file.isReadable();
	}
	
	final boolean file_isNewFile() {
		if (file == null) return false;
		return file.isNewFile();
	}
	
	void file_flushCache() {
		if (file != null) file.flushCache();
	}
	
	void file_reset() {
		if (file != null) file.reset();
	}
	
	boolean file_deleteFile() {
		if (file != null) return file.deleteFile();
		return false;
	}
	
	boolean file_dataLock(Object lockObject) {
		if (!(lockObject instanceof ACUFilePointer) ) return false;
		
		ACUFilePointer p = (ACUFilePointer)lockObject;
		// The lock ID is the record key plus one, so key 0 locks ID 1; unlock uses the same
		// mapping.
		return dataLockRecord.lock(p.getRecordKey() + 1);
	}
	
	boolean file_dataUnlock(Object lockObject) {
		if (!(lockObject instanceof ACUFilePointer) ) return false;
		
		ACUFilePointer p = (ACUFilePointer)lockObject;
		dataLockRecord.unlock(p.getRecordKey() + 1);
		// Reports true whatever the unlock outcome.
		return true;
	}
	
	final int file_mapStatusCode(int status) {
		// Status codes pass through unchanged.
		return status;
	}	
}
