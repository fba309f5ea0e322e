package com.welbenex.ecs.exec;

/**
 *  This is a wrapper around the b-tree. The purpose is to connect an abstract b-tree
 *  implementation to the underlying subsystem it will be used for. Thus, the
 *  subclasses of BTreeHandler provide the interface to the subsystem and the details
 *  of data retrieval and its mapping to other key components in the subsystem architecture.
 */
public abstract class BTreeHandler
{
	public static final boolean debugMode = false;
	private static final void debug(String text)
	{
		System.out.println("BTreeHandler: "+text);
	}
	
	// The b-tree needs to be stored somewhere
	protected bTree tree = null;
	
	// Cursor position saved by saveCurrentLocation and
	//   restored by restoreCurrentLocation.
	protected comparableByteArray savedKey = null;
        /**
         * Only a successful save updates this. A save at the end or with an undefined cursor keeps
         * the previous value.
         */
        protected Object savedLocation = null;
	
	// Set when the cursor had no valid position at save time
	protected boolean cursorIsUndefined = false;
	//
	protected int maxKeySize = -1;
	//
	protected Object rootLocation = null;
	//
	protected boolean allowsDuplicates = false;
	
        /**
     * Initialize the b-tree.
     * @param keyTemplate the key value to be used in subclasses of
     *     comparableByteArray
     * @param maxKeySize the maximum potential size of any key, used to size data structures
     * @param allowsDuplicates whether duplicate keys are allowed
     * @param readOnlyCaching passed on to the b-tree
     */
    int init(comparableByteArray keyTemplate, int maxKeySize, boolean allowsDuplicates, boolean readOnlyCaching)
    {
		this.maxKeySize = maxKeySize;
		this.allowsDuplicates = allowsDuplicates;
		// The root location comes from the newly built node. In the other init overload it is
		// supplied by the caller instead.
		bTreeNode treeNode = getBTreeNode(keyTemplate);
        tree = new bTree(treeNode, getBTreeType(), allowsDuplicates, readOnlyCaching);
		rootLocation = treeNode.getLocation();
		return 0;
    }
        int init(comparableByteArray keyTemplate, int maxKeySize, Object rootLocation, boolean allowsDuplicates, boolean readOnlyCaching)
        {
                this.maxKeySize = maxKeySize;
                this.allowsDuplicates = allowsDuplicates;
                // Packed decimal keys are rewritten in place in the key template's own memory,
                // with the two nibbles of each byte swapped before the node is built. For example,
                // 0x12 gives (0x120 | 0x01), and the byte cast keeps 0x21. Running this twice on
                // the same template restores the original bytes.
                if (keyTemplate instanceof PackedDecimalP)
                {
                        // Swap the high and low nibbles of each key byte
                        int addr = ((PackedDecimalP)keyTemplate).getAddress();
                        int len = ((PackedDecimalP)keyTemplate).itemSize;
                        for (int i = addr; i < addr+len; i++)
                        {
                                ((PackedDecimalP)keyTemplate).getMemory().setByte(i,
                                        (byte)((((((PackedDecimalP)keyTemplate).getMemory()).getByte(i)&0xff) << 4) |
                                    ((((PackedDecimalP)keyTemplate).getMemory()).getByte(i)&0xff) >> 4));
                        }
                }
                bTreeNode treeNode = getBTreeNode(keyTemplate,rootLocation);
        tree = new bTree(treeNode, getBTreeType(), allowsDuplicates, readOnlyCaching);
                // The caller's root location is stored unchanged.
                this.rootLocation = rootLocation;
                return 0;
   }
   
   void updateRootLocation (Object rootLocation)
   {
     this.rootLocation = rootLocation;
     // Keeps the handler's copy and the tree's own root in step.
     tree.setRootLocation(rootLocation);
   }
   
    /**
     * Return the b-tree type
     */
    int getBTreeType()
    {
        return 0;
    }
    
    /**
     * Return the depth of the tree vis-a-vis the root node
     */
    long getTreeHeight()
    {
    	return tree.getHeight();
    }
    /**
     * Return the b-tree order.
     */
    int getBTreeOrder()
    {
        return 5;
    }
    
    int getMaximumKeySize()
    {
        return this.maxKeySize;
    }
    
    Object getRootLocation()
    {
        return rootLocation;
    }
    
    /**
     * Execute when done with transactions.
     */
    void flushCache()
    {
        tree.flushCache();
    }
    
    /**
     * Position cursor to the "beginning" of the tree
     */
    void seekToBeginning()
    {
        tree.seekToBeginning();
    }
    
    /**
     * Move the cursor to the previous key
     * @return result of the b-tree's seekToPrevious
     */
    boolean seekPrevious()
    {
        return tree.seekToPrevious();
    }
    
    /**
     * 
     * @return True if more data
     */
    boolean seekNext()
    {
    	return tree.seekToNext();
    }
    
    /**
     * Only skip duplicates of current key
     */
    long seekToNextNonDuplicateKey(comparableByteArray key)
    {
      return tree.seekToNextNonDuplicateKey(key);
    }
    
    /**
     * Position cursor to the "end" of the tree
     */
    int seekToEnd()
    {
        tree.seekToEnd();
        return 0;
    }
    
    /**
     * Check cursor IS valid for START operation
     */
    int seek(int mode, comparableByteArray currentKey)
    {
        // Modes are 0 EQ, 1 GE, 2 GT, -1 LE and -2 LT. The result is 0 on success and -23 when no
        // key satisfies the condition. Any other mode only positions the cursor and returns 0.
        boolean found = tree.seekToKey(currentKey);
        
        //EQ
        if (mode == 0)
        {
            if(!found)
                return -23;
            else
                return 0;
        }
        
        //GT
        else if(mode == 2)
        {
            // On an exact hit, GT must skip every duplicate of the key. When the key is not found,
            // the cursor is taken as already sitting past it, as GE also assumes.
            if(found)
                tree.seekToNextNonDuplicateKey(currentKey);
            
            if(tree.isAtEnd())    
                return -23;
            else
                return 0;
        }
        
        //GE
        else if(mode == 1)
        {
            if(tree.isAtEnd())    
                return -23;
            else
                return 0;
        }
        
        //LT
        else if(mode == -2)
        {
            // LT always steps back once, even after an exact hit. Landing at the beginning means
            // there is no smaller key.
            tree.seekToPrevious();
            if(tree.isAtBeginning())    
                return -23;
            else
                return 0;
        }
        
        //LE
        else if(mode == -1)
        {
            // LE succeeds on an exact hit without moving the cursor.
            if(found)
                return 0;
            
            tree.seekToPrevious();
            if(tree.isAtBeginning())    
                return -23;
            else
                return 0;
        }

        return 0;
    }
    
    /**
     * Return the data of the next key in the tree
     */
    byte[] getNextData()
    {
        return (byte[])tree.getNextData();
    }
    
    /**
     * Return the current data of the current key in the tree
     */
    byte[] getCurrentData()
    {
        return (byte[])tree.getData();
    }
    
    /**
     * Return the data of the current provided key in the tree
     */
    byte[] getData(comparableByteArray currentKey)
    {
        return (byte[])tree.getData(currentKey);
    }
    
    /**
     * Return whether next key is a duplicate.
     */
    boolean isNextKeyDuplicate()
    {
        return tree.isNextKeyDuplicate();
    }
    
    /**
     * return whether key is at the end
     */
    boolean isAtEnd(comparableByteArray currentKey)
    {
        return tree.isAtEnd(currentKey);
    }
    
    /**
     * return whether current key is at the end
     */
    boolean isAtEnd()
    {
        return tree.isAtEnd();
    }
    
    /**
     * return whether current key is at the beginning
     */
    boolean isAtBeginning()
    {
        return tree.isAtBeginning();
    }
    
    /**
     * return whether next key is at the end
     */
    boolean isNextAtEnd()
    {
        return tree.isNextAtEnd();
    }
    
    /**
     * return whether previous key is at the beginning
     */
    boolean isPreviousAtBeginning()
    {
        return tree.isPreviousAtBeginning();
    }
    
    /**
     * Try to find key in tree. False for did not find
     */
    boolean findKey(comparableByteArray currentKey)
    {
        return tree.seekToKey(currentKey);
    }
    
    /**
     * Compare two locations; 0 means they are equal
     */
    abstract int compareLocation(Object location1, Object location2, boolean dataLocationOnly);
    
    /**
     * Return the node data location value for the current key
     */
    Object getCurrentLocation()
    {
        return tree.getCurrentNodeDataLocation();
    }
    
    /**
     * Save current key and data (address) values
     */
    void saveCurrentLocation()
    {
        // A negative cursor position means the cursor was never positioned. restoreCurrentLocation
        // then leaves the cursor untouched.
        if (tree.getCursorPosition() < 0)
        {
            savedKey = null;
            cursorIsUndefined = true;
        }
        else
        {
            cursorIsUndefined = false;
            // At the end, savedKey is null while cursorIsUndefined is false, which restore reads
            // as a request to seek back to the end.
            if (tree.isAtEnd())
            {
                savedKey = null;
                return;
            }

            savedKey = tree.getCurrentKey();
            savedLocation = getCurrentLocation();
        }
    }
    
    /**
     * Return to the previously saved position of the b-tree.
     */
    void restoreCurrentLocation()
    {
        //If never positioned, just return
        if (savedKey == null)
        {
            if (cursorIsUndefined)
                return;
            else
            {
                tree.seekToEnd();
                return;
            }
        }
        //Key invalid or nonexistent, return next lower value
        else
        {
            if (!findKey(savedKey))
            {
                seekPrevious();
                return;
            }
        }
        
        //Step forward through duplicates of the saved key until
        //     the saved location is reached.
        Object currentLocation = getCurrentLocation();
        // A null savedLocation never matches, so the loop walks the duplicates until the key
        // changes or the tree ends. Only data locations are compared here.
        while (savedLocation == null || compareLocation(currentLocation, savedLocation, true) != 0)
        {
            if (!seekNext())
                return;
            Variable currentKey = (Variable)tree.getCurrentKey();
            if (currentKey == null ||
                savedKey.compare(currentKey, true) != 0)
            {
                // The cursor has passed the last duplicate without a match, so it steps back onto
                // the last entry carrying the saved key.
                seekPrevious();
                return;
            }
            currentLocation = getCurrentLocation();
            
            // Stop when there is no valid location to compare
            if (currentLocation == null)
               return;
        }
    }
    
    /** Before Read and Write, verify that we are at the right position
     *     by walking forward through duplicates of the key until the
     *     given location is found.
     */
    int align(comparableByteArray currentKey, Object location)
    {
        Variable currentKey2 = null;
        Object currentLocation = null;
        
        if (!findKey(currentKey))
            return -23;//no align required if key not found; let read sort it out.
        
        currentLocation = getCurrentLocation();
        // Here the full location is compared, not just the data location. With duplicate keys this
        // picks out one specific entry.
        while(compareLocation(currentLocation, location, false) != 0)
        {
            if(!seekNext())
                return -23;//end of tree reached
            
            currentKey2 = (Variable)tree.getCurrentKey();
            if(currentKey2 == null)
                return -23;//key not found in iterations
            
            if(currentKey.compare(currentKey2, true) == 0)
                currentLocation = getCurrentLocation();
            else
                return -23; //exhausted all non-unique keys
        }
        
        return 0;
    }
    
    /**
     * Insert key to middle of tree
     */
    int insertKey(comparableByteArray currentKey, Object location)
    {
    	// Returns -30 when the tree rejects the key. The root is re-read after success because
    	// adding a key can change it.
    	if(!tree.addKey(currentKey, location))
    		return -30;

        rootLocation = tree.getRootLocation();
        
        return 0;
    }
    
    /**
     * Same return codes and root refresh as insertKey. keyDupCount is passed straight to the tree.
     */
    int insertKeyAtCursor(comparableByteArray currentKey, Object location, long keyDupCount)
    {
      if(!tree.addKeyAtCursor(currentKey, location, keyDupCount))
      	return -30;

      rootLocation = tree.getRootLocation();
      
      return 0;
    }
    
    /** To delete, first position cursor to right key and address
     *    then perform delete.
     */
    int deleteKey(comparableByteArray currentKey, Object location)
    {
        // With duplicate keys, align positions on the entry whose location matches, so only that
        // one entry is removed.
        int returnCode = align(currentKey, location);
        if (returnCode != 0)
            return returnCode;
        
        if(!tree.deleteCurrentKey())
        	return -23;
        
        // Deleting can change the root, so it is re-read.
        rootLocation = tree.getRootLocation();
        
        return 0;
    }

    /** To alter data, first position cursor to right key and address
     *    then perform alter data.
     */
    int setDataForKey(comparableByteArray currentKey, Object currentLocation, Object newLocation)
    {
        int returnCode = align(currentKey, currentLocation);
        if (returnCode != 0)
            return returnCode;
        
        // Only the data location stored for the entry changes. The key and its position in the
        // tree stay as they are.
        return (tree.setCurrentNodeDataLocation(newLocation)) ? 0 : -23;
    }

    /**
     * Print out the innards of the tree
     */
    void outputTree()
    {
        tree.outputTree();
    }
    
    /**
     * Return # of splits performed on tree for optimization feedback
     */
    public long getNumberOfSplits()
    {
        return tree.getNumberOfSplits();
    }
    
    /**
     * Return # of redistributes performed on tree for optimization feedback
     */
    public long getNumberOfRedistributes()
    {
        return tree.getNumberOfRedistributes();
    }
    
    /**
     * Return instance of a BTreeNode subclass to handle the data.
     * This is the factory routine for the nodes of the tree.
     */
    abstract bTreeNode getBTreeNode(comparableByteArray keyTemplate);
    
    /**
     * Return instance of a BTreeNode subclass to handle the data,
     *     starting at rootLocation.
     */
    abstract bTreeNode getBTreeNode(comparableByteArray keyTemplate, Object rootLocation);
    
}
