package com.welbenex.ecs.exec;

/**
 *
 * Title:     MFIndexedFile
 * Description:
 *  These methods provide a MicroFocus implementation of BTreeIndexedFile
 *  on top of MFFile.
 *
 *  All proprietary database file creation issues are
 *  routed through this class.
 *
 */
public class MFIndexedFile extends BTreeIndexedFile {

    /**
     * Trace output is switched off here; debug() writes through Utilities whatever this flag says.
     */
    private static final boolean debugMode = false;

    public static void debug(String text) {
        Utilities.debugOutput(
                "MFIndexedFile: " + text);
    }

    private MFFile file = null;
    private int nodeSize = -1;

    // provide each instance its own range for these handlers...
    private int bTreeIndex = 0;

    /**
     * Create a MicroFocus IDX file (emulated here).
     *
     * Keys longer than 238 bytes use 4096 byte nodes,
     * otherwise 1024 byte nodes are used.
     *
     * @return  true if successful, false if failed to create the file object
     */
    boolean file_init(
        String filename) {

        // force the creation of the file...
        file = null;
        // Resetting first means a repeated init starts clean and handler numbering begins again at
        // 0.
        nodeSize = -1;
        bTreeIndex = 0;

        // figure length of longest key set...
        int maxKeyLth = -1;
        // maxKeyLth starts at -1, so with no keys it stays -1 and the 1024 byte node size is
        // chosen.
        for (int i = 0; i<numberOfKeys; i++) {
            if (keyLength[i]>maxKeyLth) maxKeyLth=keyLength[i];
        }

        // anything larger than 238 needs a bigger node
        if (maxKeyLth > 238) {
            // The test is strictly greater: a 239 byte key selects 4096, a 238 byte key stays at
            // 1024.
            nodeSize = 4096;
        }
        else {
            nodeSize = 1024;
        }
        file = new MFFile(
                nodeSize,
                numberOfKeys,
                recordFrom,
                recordTo,
                dependingOn,
                keyCompression,
                dataCompression,
                idxFormat,
                keyLength,
                keyDuplicates,
                keyStartLocation,
                keyOffsets,
                keyArray,
                masterRecord,
                newModes,
                dataLockRecord,
                idxLockRecord);

        // The file object is kept even if naming fails; the result is then false with the IO
        // status already set.
        return file_setFilename(filename);
    }

    /**
     * Set the file name.
     *
     * @return  true if success, false if file error
     */
    boolean file_setFilename(
        String filename) {
        if (file==null) return false;
        int status = file.setFilename(filename);
        // Status is recorded before the test so a caller that sees false can read the cause.
        setIOStatus(status);
        return status==0;
    }

    /*
     * Open the file.
     *
     * @param mode to open in (described in Cobol).
     * @return status code for Cobol
     */
    int file_open(
        int mode) {

        // do the open...
        return file.open(mode);

    }

    /**
     * Using Cobol mode as argument, close the file.
     *
     */
    int file_close(int mode) {
        // The counter resets only on a successful close; after a failed close the next handler
        // continues the old numbering.
        int status = file.close(mode);
        if (status==0)
            bTreeIndex = 0;
        return status;
    }

    /**
     * Close the file with unlock.
     *
     */
    int file_close() {
        int status = file.close();
        if (status==0)
            bTreeIndex = 0;
        return status;
    }

    /**
     * Set file header information.
     */
    int file_setHeaderInformation() {

        // pass along the height of the first key tree...
        int height = 0;
        // Only the first key's tree height goes into the header; with no trees the height is 0.
        if (keyBTree!=null && keyBTree[0]!=null)
            height = (int)keyBTree[0].getTreeHeight();

        return file.updateHeaderInformation(keyStartLocation, height);
    }

    /**
     * Get file header information.
     */
    boolean file_getHeaderInformation() {

        // try to get it...
        boolean flag = file.checkHeaderInformation();
        // On failure keyStartLocation is left as it was.
        if (!flag) return false;
        // load any other keys with the startLocation...
        for (int i = 0; i<numberOfKeys; i++)
            keyStartLocation[i] = file.getKeyStartLocation(i);

        return true;
    }

    /**
     * Construct a MicroFocus BTree Handler.
     */
    BTreeHandler file_getBTreeHandler() {
        // Post-increment: the first handler gets index 0, the next 1, and so on until close or
        // init resets it.
        return new MFBTreeHandler(file, bTreeIndex++);
    }

    /**
     * Add a data record to the end of the file.
     * @return location object (MFFilePointer)
     */
    Object file_addData(
        byte[] data) {
        // Whole-array form; a null array throws NullPointerException here.
        return file_addData(data, 0, data.length);
    }
    Object file_addData(
        byte[] data,
        int offset,
        int length) {

        // append the record
        long recordKey = file.addDataRecord(data, offset, length);
        // A negative record key from addDataRecord means the append failed; callers see null.
        if (recordKey<0) return null;

        // borrow Object to retain the record key (yuk, but works).
        return  new MFFilePointer(recordKey, file.isIdx8());
    }

    /**
     * Remove a data record at a given object location.
     */
    int file_removeData(
        Object location) {

        // convert it...
        if (!(location instanceof MFFilePointer))
            return -30;

        // Any other location object yields status -30 without touching the file.
        MFFilePointer p = (MFFilePointer)location;
        long recordKey = p.getRecordKey();

        // ask file to remove the data record at this spot...
        // (the IDX key handler is responsible for removing keys referring to this record first!).
        return file.deleteDataRecord(recordKey);
    }

    /**
     * Return true if the file is open.
     */
    final boolean file_isOpen() {
        // Before file_init there is no file object, so this and the state queries below answer
        // false.
        if (file==null) return false;
        return file.fileIsOpen();
    }

    /**
     * Return true if open for input.
     */
    final boolean file_isInput() {
        if (file==null) return false;
        return file.isInput();
    }

    /**
     * Return true if open for output.
     */
    final boolean file_isOutput() {
        if (file==null) return false;
        return file.isOutput();
    }

    /**
     * Return true if open for I/O.
     */
    final boolean file_isIO() {
        if (file==null) return false;
        return file.isIO();
    }

    /**
     * Return true if open for Extend.
     */
    final boolean file_isExtend() {
        if (file==null) return false;
        return file.isExtend();
    }

    /**
     * Return true if open is writable.
     */
    final boolean file_isWritable() {
        if (file==null) return false;
        return file.isWritable();
    }

    /**
     * Return true if open is readable.
     */
    final boolean file_isReadable() {
        if (file==null) return false;
        return file.isReadable();
    }

    /**
     * Return true if new file.
     */
    final boolean file_isNewFile() {
        if (file==null) return false;
        return file.isNewFile();
    }

    /**
     * Flush the cached information.
     *
     */
    void file_flushCache() {
        if (file!=null) file.flushCache();
    }

    /**
     * Reset the cache.
     */
    void file_reset() {
        if (file!=null) file.reset();
    }

    /**
     * Delete the file.
     */
    boolean file_deleteFile() {
        if (file!=null)
            return file.deleteFile();
        // Nothing to delete before file_init.
        return false;
    }

    /**
     * Attempt to lock the data record at this point.
     */
    boolean file_dataLock(Object lockObject) {

        // convert it...
        if (!(lockObject instanceof MFFilePointer))
            return false;

        // Lock and unlock both add 1 to the record key, so record key 0 uses lock slot 1; change
        // both together or a lock is never released.
        MFFilePointer p = (MFFilePointer)lockObject;
        // lock the record (the next one after this one).
        return dataLockRecord.lock(p.getRecordKey()+1);
    }

    /**
     * Unlock a data record at this point.
     */
    boolean file_dataUnlock(Object lockObject) {

        // convert it...
        if (!(lockObject instanceof MFFilePointer))
            return false;

        // unlock the record (the next one after this one).
        MFFilePointer p = (MFFilePointer)lockObject;
        dataLockRecord.unlock(p.getRecordKey()+1);
        // True is returned whatever unlock did.
        return true;
    }

    /**
     * Map the CobolFile status code to another file system's status code.
     */
    final int file_mapStatusCode(int status) {
        // Identity mapping: status codes pass through unchanged.
        return status;
    }

    /**
     * Is this a fixed file?
     */
    final boolean isFixed() {

        // newModes bit value 1 forces fixed.
        boolean override_fixed = (newModes & 1)!=0;
        // Bit 1 is tested first, so newModes 3 makes isFixed true while isVariable is also true.
        if (override_fixed) return true;

        // otherwise fixed unless variable or varying.
        return !isVariable();
    }

    /**
     * Is this a variable or varying file?
     */
    final boolean isVariable() {

        // newModes bit values 2 or 4 force variable or varying.
        boolean override_variable = (newModes & (2|4))!=0;
        // With no mode bits set and dependingOn null the file counts as fixed.
        if (override_variable) return true;

        // if dependingOn is not null then we assume this to be variable or varying....
        return dependingOn!=null;
    }
}
