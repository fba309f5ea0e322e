/*
 * Locks byte ranges (records) of one open file through its NIO channel and records the outcome of
 * the last attempt in a status bit set. The channel comes from a RandomAccessFile or stream passed
 * to setFileObject, or is fetched lazily from a smartFile wrapper. open chooses between single
 * mode, where only one lock is kept and each new one releases the previous, and multiple mode,
 * where locks are stored by starting offset. Non-blocking calls try once, and blocking calls poll
 * until a timeout. close and unlockAll release every lock, including the whole-file exclusive
 * lock.
 */
package com.welbenex.ecs.exec.jdk14;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.LockRecord;
import com.welbenex.ecs.exec.smartFile;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Enumeration;
import java.util.Hashtable;

public class LockRecordChannel extends LockRecord implements FileConstants // jdk1.4
{
    final static public boolean EXCLUSIVE_MODE = false;
    final static public boolean SHARED_MODE    = true;
    /**
     * Also limits how late a blocking attempt can notice its deadline, because the clock is
     * checked only after each sleep.
     */
    final static public long POLL_TIMEOUT = 33;    // msec to wait between attempts when blocking

    private smartFile smartFileObject;
    private FileChannel fileChannel;
    private boolean singleMode;
    /**
     * Used only in multiple mode. The key is the record offset, so if two locks start at the same
     * offset, only the later one stays in the table.
     */
    final private Hashtable<Long, FileLock> locks = new Hashtable<Long, FileLock>();
    private FileLock singleModeLock;
    private int status;
    private FileLock exclusiveLock;

    /**
     * Rebuilds the channel only while none is cached. open and close clear the cache, so the next
     * call fetches the wrapper's current object if a smartFile was set.
     */
    private FileChannel getFileChannel() {
        if (fileChannel==null) {
            refreshFileObject();
        }
        return fileChannel;
    }

    private void refreshFileObject() {
        try {
            if (smartFileObject!=null) {
                Object fileObject = smartFileObject.getObject();
                refreshFileObject(fileObject);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Leaves fileChannel untouched for any other type, so the previous channel stays in use.
     */
    private void refreshFileObject(Object fileObject) {
        if (fileObject instanceof RandomAccessFile) {
            fileChannel = ((RandomAccessFile) fileObject).getChannel();
        } else if (fileObject instanceof FileOutputStream) {
            fileChannel = ((FileOutputStream) fileObject).getChannel();
        } else if (fileObject instanceof FileInputStream) {
            fileChannel = ((FileInputStream) fileObject).getChannel();
        }
    }

    public void setFileObject(Object fileObject) {
        if (fileObject instanceof smartFile) {
            smartFileObject = (smartFile) fileObject;
            refreshFileObject();
        } else {
            smartFileObject = null;
            refreshFileObject(fileObject);
        }
     }

    public void open(String filename, int Mode) {
        // With MODE_MULTIPLE_LOCKS clear, the record argument of the unlock calls is ignored and
        // the one stored lock is released.
        singleMode = ((Mode & MODE_MULTIPLE_LOCKS) == 0);
        fileChannel = null;
    }

    public void close() {
        unlockAll();
        fileChannel = null;
    }

    private FileLock getFileLock(long record) {
        if (singleMode) return singleModeLock;
        synchronized (locks) {
            try {
                return (FileLock) locks.get(new Long(record));
            } catch (Throwable t) {
                return null;
            }
        }
    }

    private void removeFileLock(long record) {
        if (singleMode) {
            singleModeLock = null;
            return;
        }
        synchronized (locks) {
            try {
                locks.remove(new Long(record));
            } catch (Throwable t2) {}
        }
    }

    /**
     * In single mode the previous lock is released before it is replaced, so locking record 10 and
     * then record 20 leaves only the lock on 20.
     */
    private void setFileLock(long record, FileLock fileLock) {
        if (singleMode) {
            if (singleModeLock!=null) {
                try {
                    singleModeLock.release();
                } catch (Throwable t) {
                }
            }
            singleModeLock = fileLock;
            return;
        }
        synchronized (locks) {
            locks.put(new Long(record), fileLock);
        }
    }


    //
    // status translators
    //


    public boolean isStatusLocked() {
        return isStatusLocked(getStatus());
    }

    public boolean isStatusRejected() {
        return isStatusRejected(getStatus());
    }

    public boolean isStatusRejectedNoErrors() {
        int status = getStatus();
        return isStatusRejected(status) && isStatusNoErrors(status);
    }

    public boolean isStatusFileChanged() {
        return isStatusFileChanged(getStatus());
    }

    public boolean isStatusRecordChanged() {
        return isStatusRecordChanged(getStatus());
    }

    public boolean isStatusErrorUnknown() {
        return isStatusErrorUnknown(getStatus());
    }

    public boolean isStatusTooMany() {
        return isStatusTooMany(getStatus());
    }

    /**
     * Only 0 and 1 are ever assigned in this class, so a failed attempt has status 0 and counts as
     * rejected with no errors. Bits 2, 4, 8 and 16 are read but never set here.
     */
    public static boolean isStatusNoErrors(int status) {
        return (status & (8+16)) == 0;
    }

    public static boolean isStatusLocked(int status) {
        return (status & 1) != 0;
    }

    public static boolean isStatusRejected(int status) {
        return (status & 1) == 0;
    }

    public static boolean isStatusFileChanged(int status) {
        return (status & 2) != 0;
    }

    public static boolean isStatusRecordChanged(int status) {
        return (status & 4) != 0;
    }

    public static boolean isStatusErrorUnknown(int status) {
        return (status & 8) != 0;
    }

    public static boolean isStatusTooMany(int status) {
        return (status & 16) != 0;
    }

    public boolean lock(long record, long size) {
        return writeLock(record, size);
    }

    public boolean writeLock(long record, long size) { // Non-returning try lock
        try {
            // A negative size becomes a one-byte lock; a size of 0 is passed through.
            if (size < 0L) size = 1L;
            // tryLock returns null when another process holds an overlapping range. An overlapping
            // lock already held in this JVM throws instead. Both cases end as status 0 and false.
            FileLock fileLock = getFileChannel().tryLock(record, size, false);
            if (fileLock==null) {
                status = 0;
                return false;
            }
            setFileLock(record, fileLock);
            status = 1;
            return true;

        } catch (Throwable t) {
            status = 0;
            return false;
        }
    }

    public boolean blockingReadLock(long record, long size) {
        return blockingReadLockTimeout(record, size, 30000L);
    }

    /**
     * Retries a shared lock every POLL_TIMEOUT ms until the timeout expires, which with the 30000
     * ms default is at most about 900 attempts. Exceptions from tryLock, such as an overlap within
     * this JVM, are retried like a busy range rather than ending the wait.
     */
    private boolean blockingReadLockTimeout(long record, long size, long timeout) {
        try {
            if (size < 0L) size = 1L;
            long stopTimeMillis = System.currentTimeMillis() + timeout;

            while (true) {
                try {
                    FileLock fileLock = getFileChannel().tryLock(record, size, SHARED_MODE);
                    if (fileLock!=null) {
                        setFileLock(record, fileLock);
                        status = 1;
                        return true;
                    }
                    status = 0;
                    try {
                        Thread.sleep(POLL_TIMEOUT);
                    } catch (Throwable t2){}
                } catch (Throwable lockException) {
                    try {
                        Thread.sleep(POLL_TIMEOUT);
                    } catch (Throwable t2){}
                }
                // The deadline is checked only after the first attempt and its sleep, so even a
                // timeout of 0 makes one attempt.
                if (System.currentTimeMillis() >= stopTimeMillis) {
                    break;
                }
            }
        } catch (Throwable t) {
        }
        status = 0;
        return false;
    }

    public boolean blockingWriteLock(long record, long size) {
        return blockingWriteLockTimeout(record, size, 30000L);
    }

    /**
     * Runs the same polling loop as blockingReadLockTimeout, but for an exclusive lock, and is
     * public so callers can choose the timeout.
     */
    public boolean blockingWriteLockTimeout(long record, long size, long timeout) {
        try {
            if (size < 0L) size = 1L;
            long stopTimeMillis = System.currentTimeMillis() + timeout;

            while (true) {
                try {
                    FileLock fileLock = getFileChannel().tryLock(record, size, EXCLUSIVE_MODE);
                    if (fileLock!=null) {
                        setFileLock(record, fileLock);
                        status = 1;
                        return true;
                    }
                    status = 0;
                    try {
                        Thread.sleep(POLL_TIMEOUT);
                    } catch (Throwable t2){}
                } catch (Throwable lockException) {
                    try {
                        Thread.sleep(POLL_TIMEOUT);
                    } catch (Throwable t2){}
                }
                if (System.currentTimeMillis() >= stopTimeMillis) {
                    break;
                }
            }
        } catch (Throwable t) {
        }
        status = 0;
        return false;
    }

    public boolean readLock(long record, long size) { // Non-returning shared lock try
        try {
            if (size < 0L) size = 1L;
            FileLock fileLock = getFileChannel().tryLock(record, size, SHARED_MODE);
            if (fileLock==null) {
                status = 0;
                return false;
            }
            setFileLock(record, fileLock);
            status = 1;
            return true;
        } catch (Throwable t) {
            status = 0;
            return false;
        }
    }

    /**
     * When no lock is stored for the record, getFileLock returns null and the resulting exception
     * is swallowed, so unlocking an unlocked record does nothing. If release throws, the entry is
     * not removed.
     */
    public void writeUnlock(long record, long size) {
        try {
            getFileLock(record).release();
            removeFileLock(record);
        } catch (Throwable t) {
        }
    }

    public void unlock(long record, long size) {
        writeUnlock(record, size);
    }

    public void readUnlock(long record, long size) {
        try {
            getFileLock(record).release();
            removeFileLock(record);
        } catch (Throwable t) {
        }
    }

    /**
     * Releases the exclusive whole-file lock first, then every stored record lock, then the
     * single-mode lock. Release failures are ignored so that one failing lock does not stop the
     * rest.
     */
    public void unlockAll() {
        unexclusive();
        synchronized (locks) {
            Enumeration<FileLock> e = locks.elements();
            while (e.hasMoreElements()==true) {
                try {
                    e.nextElement().release();
                } catch (Exception e2) {
                }
            }
            locks.clear();
        }
        if (singleModeLock!=null) {
            try {
                singleModeLock.release();
            } catch (Exception e2) {
            }
            singleModeLock = null;
        }
    }

    private int getStatus() {
        return status;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    /**
     * tryLock() covers the whole file from offset 0 with size Long.MAX_VALUE. The lock stays in
     * exclusiveLock until unexclusive or unlockAll releases it.
     */
    public boolean exclusive() {
        try {
            // Locks the whole file exclusively. Any exception, or another holder, is reported as false.
            exclusiveLock = getFileChannel().tryLock();
        } catch (Throwable t) {
            return false;
        }
        return exclusiveLock != null;
    }

    public void unexclusive() {
        if (exclusiveLock!=null) {
            try {
                exclusiveLock.release();
            } catch (Throwable t) {
            }
            exclusiveLock = null;
        }
    }
}
