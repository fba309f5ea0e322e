/*
 * Declares the record-lock operations that a local or networked implementation fills in. Callers
 * open a file, take and drop locks by position and size, and then read the outcome of the last
 * attempt through the status queries. The one-argument lock and unlock reduce to a one-byte range
 * at the record's position, so subclasses implement only the sized forms.
 */
package com.welbenex.ecs.exec;

/**
 * Record locks on one file, local (jdk14.LockRecordChannel) or through the lock server
 * (LockRecordNetwork). A record is named by its position; the status of the last attempt is read
 * through the isStatus... methods (bits 0x01 locked, 0x02 file changed, 0x04 record changed,
 * 0x08 error, 0x10 too many).
 */
public abstract class LockRecord {
	public abstract boolean isStatusLocked();
	public abstract boolean isStatusRejected();
	public abstract boolean isStatusRejectedNoErrors();
	public abstract boolean isStatusFileChanged();
	public abstract boolean isStatusRecordChanged();
	public abstract boolean isStatusErrorUnknown();
	public abstract boolean isStatusTooMany();
	public abstract void open(String filename, int mode);
	public abstract void close();
	public abstract boolean exclusive();
	public abstract void unexclusive();
	public abstract boolean lock(long record, long size);
	public abstract boolean writeLock(long record, long size);
	public abstract boolean readLock(long record, long size);
	public abstract boolean blockingReadLock(long record, long size);
	public abstract boolean blockingWriteLock(long record, long size);
	public abstract void unlock(long record, long size);
	public abstract void writeUnlock(long record, long size);
	public abstract void readUnlock(long record, long size);
	public abstract void unlockAll();
	public abstract void setFileObject(Object fileObject);

	/** Locks the one byte at the record's position. */
	public boolean lock(long record) {
		// A size of 1 makes the range the single byte at record, the same range that
		// unlock(record) releases.
		return lock(record, 1L);
	}

	public void unlock(long record) {
		unlock(record, 1L);
	}
}
