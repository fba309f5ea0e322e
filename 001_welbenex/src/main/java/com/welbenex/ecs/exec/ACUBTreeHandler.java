/*
 * Adapts generic B-tree handling to an ACUFile, where each data location is an ACUFilePointer
 * holding a record key. Before each node is created, the node order is recomputed from the file's
 * index node record size. Record keys are stored negated in the tree and flipped back to positive
 * when the current location is read. The insert and update paths copy the pointer before negating
 * it, so the caller's pointer keeps its positive key.
 */
package com.welbenex.ecs.exec;

public class ACUBTreeHandler extends BTreeHandler {
	
	private static final boolean debugMode = false;
	
	public static void debug(String text) {
		Utilities.debugOutput("ACUBTreeHandler: " + text);
	}

	/**
	 * Default order, replaced by initOrder whenever a node is requested.
	 */
	int order = 5;
	
	protected ACUFile file = null;
	private int bTreeIndex = -1;

	public ACUBTreeHandler(ACUFile file, int bTreeIndex) {
		this.bTreeIndex = bTreeIndex;
		this.file = file;
	}

	int getBTreeType() {
		return 2;
	}
	
	int getBTreeOrder() {
		return order;
	}

	int compareLocation(Object location1, Object location2, boolean truncate) {
		if (location1 instanceof ACUFilePointer && location2 instanceof ACUFilePointer) {
			ACUFilePointer pointer1 = (ACUFilePointer) location1;
			ACUFilePointer pointer2 = (ACUFilePointer) location2;
			return pointer1.compare(pointer2, truncate);		
		}
		throw new RuntimeException("Location(s) are not of type ACUFilePointer");
	}

	/**
	 * Derives how many keys fit in one index node record from the per-key and per-node overheads.
	 */
	private void initOrder(ACUFile file) {
		int maxKeySize = getMaximumKeySize();
		int nodeSize = file.getIndexNodeRecordSize();
		int keyOverhead = 8;
		if (allowsDuplicates) {
			keyOverhead += 4;
		}
		int nodeOverhead = 9 + (3 + maxKeySize);
		if (allowsDuplicates) {
			nodeOverhead += 4;
		}
		// Example: node size 512, max key 20, no duplicates gives overheads 8 and 32,
		// (512-32)/8=60, then 61 and 62; with duplicates it is 12 and 36, 476/12=39, then 41.
		order = ((nodeSize - nodeOverhead)/keyOverhead) + 1;
		order++;
	}
	
	bTreeNode getBTreeNode(comparableByteArray keyTemplate) {
		// Recomputed on every request, so the order follows the current allowsDuplicates and
		// maximum key size.
		initOrder(file);
		ACUBTreeNode node = new ACUBTreeNode(file, order, keyTemplate, bTreeIndex, getMaximumKeySize());
		return node;
	}
	
	bTreeNode getBTreeNode(comparableByteArray keyTemplate, Object location) {
		if (!(location instanceof ACUFilePointer)) {
			throw new RuntimeException("location not of type ACUFilePointer");
		}
		initOrder(file);
		ACUFilePointer pointer = (ACUFilePointer) location;
		long key = pointer.getRecordKey();
		return new ACUBTreeNode(file, order, key, keyTemplate, bTreeIndex, getMaximumKeySize());
	}
	
	Object getCurrentLocation() {
		try {
			ACUFilePointer p = (ACUFilePointer) tree.getCurrentNodeDataLocation();
			if (p == null) return null;

			long recKey = p.getRecordKey();
			// Keys read back from the tree are negative, so they are negated on a copy; the
			// pointer held by the tree is left unchanged.
			if (recKey < 0) {
				recKey = -recKey;
				p = (ACUFilePointer)p.copy();
				p.setRecordKey(recKey);
			}
			return p;
		}
		catch (Exception e) {}

		return null;
	}

	int insertKey(comparableByteArray currentKey, Object location) {
		ACUFilePointer p = (ACUFilePointer) location;
		if (p != null) {
			
			// Record keys are stored negated in the tree
			long recKey = p.getRecordKey();
			// Only positive keys are negated; zero or already negative keys pass through
			// unchanged.
			if (recKey > 0) {
				p = (ACUFilePointer)p.copy();
				p.setRecordKey(-recKey);
			}
		}
		
		// Unlike insertKeyAtCursor, this uses the current record ID without subtracting one.
		long keyDupCount = file.getCurrentRecordID();
		
		if (!tree.addKey(currentKey, p, keyDupCount)) {
			// Returns -30 when the tree refuses the key.
			return -30;
		}
		// The root location is refreshed after each successful insert.
		rootLocation = tree.getRootLocation();
		return 0;
	}
	
	int insertKeyAtCursor(comparableByteArray currentKey, Object location, long keyDupCount) {
		// keyDupCount is derived from the file's current record ID,
		//  ignoring the value passed in.
		keyDupCount = file.getCurrentRecordID() - 1;
		
		ACUFilePointer p = null;
		try {
			p = (ACUFilePointer)location;
			if (p != null) {

				// Record keys are stored negated in the tree
				long recKey = p.getRecordKey();
				if (recKey > 0) {
					p = (ACUFilePointer)p.copy();
					p.setRecordKey(-recKey);
				}
			}
		}
		catch (Exception e) {
		}
		return super.insertKeyAtCursor(currentKey, p, keyDupCount);
	}
	
	int setDataForKey(comparableByteArray currentKey, Object oldLocation, Object newLocation) {
		// Positions on the key with the old location; a nonzero result is returned before anything
		// is changed.
		int returnCode = align(currentKey, oldLocation);
		if (returnCode != 0) {
			return returnCode;
		}
		ACUFilePointer p = null;
		try {
			p = (ACUFilePointer)newLocation;
			if (p != null) {

				// Record keys are stored negated in the tree
				long recKey = p.getRecordKey();
				if (recKey > 0) {
					p = (ACUFilePointer)p.copy();
					p.setRecordKey(-recKey);
				}
			}
		}
		catch (Exception e) {
		}
		if (!tree.setCurrentNodeDataLocation(p)) {
			// Returns -23 when the tree cannot store the new location.
			return -23;
		}
		return 0;
	}
}
