/*
 * Holds whole-file locks on open files through NIO channels, keyed by the file object each lock
 * was taken on. sharingNoOthers and sharingReadOnly take an exclusive or a shared lock through
 * lockWhole and store it in the table, while sharingAllOthers takes no lock at all. releaseSharing
 * with a file releases that one entry; without arguments it releases every entry and the separate
 * read-only lock. transformOpenMode rewrites open-mode bits before a file is opened.
 */
package com.welbenex.ecs.exec.jdk14;

import com.welbenex.ecs.exec.FileConstants;
import com.welbenex.ecs.exec.LockFileInterface;
import com.welbenex.ecs.exec.LockedFileException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Enumeration;
import java.util.Hashtable;

public class LockFileChannel implements LockFileInterface, FileConstants { // jdk1.4
    final static public long READ_MAX = Long.MAX_VALUE - 1;
    final static public long WRITE_MAX = Long.MAX_VALUE;

    /**
     * Maps each locked file object to its lock; locking the same object again replaces its table
     * entry.
     */
    private Hashtable<Object, FileLock> locks = new Hashtable<Object, FileLock>();
    private FileLock readOnlyLock = null;

    /**
     * Returns null for any other type, which makes the later tryLock throw inside the caller's
     * catch.
     */
    private FileChannel getFileChannel(Object fileObject) {
        if (fileObject==null) return null;
        if (fileObject instanceof RandomAccessFile) {
            return ((RandomAccessFile) fileObject).getChannel();
        } else if (fileObject instanceof FileInputStream) {
            return ((FileInputStream) fileObject).getChannel();
        } else if (fileObject instanceof FileOutputStream) {
            return ((FileOutputStream) fileObject).getChannel();
        }
        return null;
    }

    public String sharingNoOthers(Object fileObject, String optionalID, int FCNTL) throws LockedFileException {
        return lockWhole(fileObject, optionalID, false);
    }

    /**
     * The lock behind sharingNoOthers and sharingReadOnly: an exclusive or a shared lock on the
     * whole file.
     */
    private String lockWhole(Object fileObject, String optionalID, boolean shared) throws LockedFileException {
        boolean throwLockedFile = false;
        try {
            FileChannel fileChannel = getFileChannel(fileObject);
            // The range 0 to Long.MAX_VALUE covers the whole file, including growth. tryLock
            // returns null when another process holds an overlapping lock, and that becomes
            // LockedFileException. An exception, such as an overlap with a lock already held in
            // this JVM or a null channel, is swallowed, and the method returns null instead.
            FileLock lock = fileChannel.tryLock(0L, Long.MAX_VALUE, shared);
            if (lock!=null) {
                synchronized (locks) {
                    locks.put(fileObject, lock);
                }
                return optionalID;
            }
            throwLockedFile = true;
        } catch (Throwable t) {
        }
        if (throwLockedFile) throw new LockedFileException();

        return null;

    }

    public String sharingReadOnly(Object fileObject, String optionalID, int FCNTL) throws LockedFileException {
        // A write-only stream cannot hold a shared lock, so it keeps the exclusive one.
        if (fileObject instanceof FileOutputStream) return sharingNoOthers(fileObject, optionalID, FCNTL);
        return lockWhole(fileObject, optionalID, true);
    }

    public String sharingAllOthers(Object fileObject, String optionalID, int FCNTL) throws LockedFileException {
        return optionalID;
    }

    /**
     * Returns true both when the object had no lock and when its lock was released. It returns
     * false only if the release threw, and in that case the read-only lock is dropped too.
     */
    public boolean releaseSharing(Object fileObject, String optionalID) {
        try {
            FileLock lock = (FileLock) locks.get(fileObject);
            if (lock == null) return true;
            synchronized (locks) {
                locks.remove(fileObject);
                lock.release();
            }
            return true;
        } catch (Throwable e) {
            releaseReadOnlyLock();
            return false;
        }
    }

    private void releaseReadOnlyLock() {
        if (readOnlyLock==null) return;
        try {
            readOnlyLock.release();
        } catch (Throwable e) {
        }
        readOnlyLock = null;
    }

    public void releaseSharing() {
        synchronized (locks) {
            Enumeration<FileLock> e = locks.elements();
            while (e.hasMoreElements()) {
                try {
                    FileLock lock = (FileLock) e.nextElement();
                    lock.release();
                } catch (Throwable e2) {
                }
            }
            locks.clear();
        }
        releaseReadOnlyLock();
    }


    public boolean isLockWhileOpen() {
        return true;
    }

    /**
     * Example: 0x80 has none of 0x20000, 0x40000, 0x80000, 0x20 or 0x40 set, so it becomes
     * 0x40000. 0xC0 has 0x40 set and comes back unchanged. Any value with 0x20000 or 0x40000 set
     * is never altered.
     */
    public int transformOpenMode(int FCNTL) {
        boolean readOnly = false;

        // modes that only read are turned into a read-only open (0x40000)
        if ((FCNTL & 0x20000) == 0 && (FCNTL & 0x40000) == 0) {
            if ((FCNTL & 0x80000) != 0) {
                readOnly = true;
            } else if ((FCNTL & 0x20) == 0) {
                if ((FCNTL & 0x40) == 0) readOnly = (FCNTL & 0x80) != 0;
            }
        }

        if (readOnly) {
            FCNTL &= ~(0x80000);
            FCNTL &= ~(0x80);
            FCNTL |= 0x40000;
        }
        return FCNTL;
    }
}
