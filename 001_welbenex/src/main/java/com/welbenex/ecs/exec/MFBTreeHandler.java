package com.welbenex.ecs.exec;

/**
 * B-tree handler whose locations are MFFilePointer values. The order is recomputed from the file
 * each time a node is created.
 */
public class MFBTreeHandler extends BTreeHandler {

	public static final boolean debugMode = false;
	
    public static void debug(String prnt)
    {
        System.out.println("MFBTreeHandler: "+prnt);
    }
   
    
    int order=5;
    protected MFFile file = null;
    private int bTreeIndex=-1;
    public MFBTreeHandler(MFFile file,int bTreeIndex)
    {
        super();
        this.bTreeIndex=bTreeIndex;
        this.file=file;
    }
    /**
     * Returns the btree type of this handler.
     */
    @Override
    int getBTreeType()
    {
        return 1;
    }
    
    @Override
    int getBTreeOrder()
    {
        return order;
    }    
    /**
     * Virtual method that returns an integer indicating how the 2 passed-in location pointers compare.
     * 
     * 
     * @param location1 The first location in the comparison.
     * @param location2 The second location in the comparison.
     * @param compareAsPrefix If true, and the location pointer contains more data than the value being compared to, then only the first n bytes that correspond to the value being compared should actually 
     * be compared.  Otherwise, the whole location is compared to the value.
     * 
     * @return -1 if location1 comes before location2.  0 if they are the same.  1 if location1 comes AFTER location2.
     */
    @Override
    int compareLocation(Object location1, Object location2, boolean compareAsPrefix)
    {
        // Both locations must be MFFilePointer, otherwise a RuntimeException is thrown.
        if(location1 instanceof MFFilePointer && location2 instanceof MFFilePointer)
        {
            MFFilePointer p1 = (MFFilePointer)location1;
            MFFilePointer p2 = (MFFilePointer)location2;
            return p1.compare(p2,compareAsPrefix);
        }
        else throw new RuntimeException("Location(s) are not of type MFFilePointer");
    }
    
    /**
     * The order is how many entries fit in an index node: the record size, minus 2, minus 4 for
     * idx8 files (2 otherwise), divided by the largest entry size. For example, 512 bytes, not
     * idx8, a 4-byte pointer and a 20-byte key give (512-4)/24 = 21.
     */
    private void initOrder(MFFile theFile)
    {
        int filePointerSize=theFile.getFilePointerSize();
       
        try{
            int maxRecordSize=theFile.getIndexNodeRecordSize();
           
            int suppressedKeySize=getMaximumKeySize();
            int maxSize=filePointerSize+suppressedKeySize;
            boolean isSuppressLeadingCharacter=theFile.getSuppressLeadingChars(bTreeIndex);
            boolean isSuppressSpaceIndices=theFile.getSuppressTrailingSpaces(bTreeIndex);
           
            boolean isSuppressDuplicateGroup=false;
            // Duplicate suppression only counts when duplicates are also allowed.
            if(theFile.getSuppressDuplicateKeys(bTreeIndex)&& theFile.getDuplicatesAllowed(bTreeIndex))
            {
                isSuppressDuplicateGroup=true;
            }
       
            //In case of these flags are both true, the supressedkeysize is the maximum sized key in the btree since they both suppressed all the suppressable data from the key.
            //In that case, we need to save 1 byte for the # of characters to suppress
            //The method getMaximum Key size also account for lires_byte. It add 1 byte to the size of key itself.
           
            if(isSuppressDuplicateGroup)
            {
                if(!isSuppressLeadingCharacter)
                {
                    if(!isSuppressSpaceIndices)maxSize=filePointerSize+2; //We will still save 2 bytes: 1 for # of duplicate (lires_byte), and 1 for the key itself.
                    else maxSize=filePointerSize+3; //In this case, we must save 1 bytes for # of characters suppressed as well.
                }
                else{
                    if(!isSuppressSpaceIndices)maxSize=filePointerSize+3; //We will still save 2 bytes: 1 for # of duplicate (lires_byte), and 1 for the key itself.
                    else maxSize=filePointerSize+4; //In this case, we must save 1 bytes for # of characters suppressed as well.
                }
               
               
            }
            else{
                if(!isSuppressLeadingCharacter)
                {
                    if(!isSuppressSpaceIndices)maxSize=filePointerSize+suppressedKeySize; 
                    else maxSize=filePointerSize+1; 
                }
                else{
                    if(!isSuppressSpaceIndices)maxSize=filePointerSize+1;//Maximum is suppressed to zero characters, 1 byte for the # of characters suppressed, and the file pointer.
                    else maxSize=filePointerSize+2; 
                }
               
            }
            order=(maxRecordSize-2-(theFile.isIdx8()?4:2))/maxSize;
        }catch(Exception e){
            // Fallback when any file lookup throws. For example, a 512-byte record gives
            // (512-6)/6+1 = 85.
            order=(theFile.getIndexNodeRecordSize()-6)/6+1;
        }
    }
    @Override
    bTreeNode getBTreeNode(comparableByteArray key)
    {
        // Recomputed before every node, so new nodes pick up the file's current settings.
        initOrder(file);
        MFBTreeNode newNode = new MFBTreeNode(file,order,key,bTreeIndex,getMaximumKeySize());
        return newNode;
    }
    @Override
    bTreeNode getBTreeNode(comparableByteArray key,Object location)
    {
        if(!(location instanceof MFFilePointer))
            throw new RuntimeException("location not of type MFFilePointer");
        initOrder(file);
        MFFilePointer pointer = (MFFilePointer)location;
        long loc = pointer.getRecordKey();
        MFBTreeNode newNode = new MFBTreeNode(file,order,loc,key,bTreeIndex,getMaximumKeySize());
        return newNode;
    }
    
    
}
