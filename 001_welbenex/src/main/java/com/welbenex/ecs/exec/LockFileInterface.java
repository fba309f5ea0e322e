/*
 * Declares the whole-file sharing operations that LockFile creates one implementation of by
 * reflection. Each sharing call takes the opened file object, an optional ID and the open mode
 * value, and may throw LockedFileException.
 */
package com.welbenex.ecs.exec;

/**
 * Whole-file sharing locks taken at OPEN: SHARING WITH NO OTHER, READ ONLY or ALL OTHER. The file
 * object is what the file was opened with (a RandomAccessFile or stream).
 */
public interface LockFileInterface {
	String sharingNoOthers(Object fileObject, String optionalID, int FCNTL) throws LockedFileException;
	String sharingReadOnly(Object fileObject, String optionalID, int FCNTL) throws LockedFileException;
	String sharingAllOthers(Object fileObject, String optionalID, int FCNTL) throws LockedFileException;
	boolean releaseSharing(Object fileObject, String optionalID);
	void releaseSharing();
	boolean isLockWhileOpen();
	int transformOpenMode(int FCNTL);
}
