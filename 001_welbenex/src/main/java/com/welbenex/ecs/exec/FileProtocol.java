/*
 * Defines the calls smartFile forwards to a protocol: opening, byte reads and writes, positioning,
 * block size and record locks. Results come back as numbers rather than exceptions, so callers
 * test for values below 0.
 */
package com.welbenex.ecs.exec;

/**
 * A file reached through a protocol name, "proto:name". The class fileprotocol.proto implements
 * this, has a public no-argument constructor and a static getProtocol(); smartFile loads it by
 * name. Counts and positions below 0 are negated file status codes.
 */
public interface FileProtocol {
	boolean init(String filename, boolean lineSequential);
	void setLineSequential(boolean state);
	int open(int mode);
	int close(int mode);
	int read(byte[] data, int offset, int length);
	int write(byte[] data, int offset, int length);
	/**
	 * A value below 0 tells LocalSequentialFile that the protocol has no positions, so it takes
	 * each read as one line.
	 */
	long getFilePointer();
	int seek(long position);
	long length();
	int backup();
	void setBlockSize(int size);
	void flush();
	boolean isStream();
	boolean isReadable();
	boolean isWritable();
	boolean isSeekable();
	boolean isOpen();
	int readLock(long offset, int length);
	boolean readUnlock(long offset, int length);
	boolean readUnlock(int handle);
	int writeLock(long offset, int length);
	boolean writeUnlock(long offset, int length);
	boolean writeUnlock(int handle);
	Object getObject();
}
