/*
 * Opens a z/OS data set through one ZFile, held for the object's lifetime, and passes each record
 * call on to it. Each checked failure becomes a YFileException whose message is only the original
 * exception's text, not the exception itself.
 */
package com.welbenex.ecs.zos;

import com.ibm.jzos.RcException;
import com.ibm.jzos.ZFile;
import com.ibm.jzos.ZFileException;

/**
 * A thin wrapper around com.ibm.jzos.ZFile that does not throw the broad kinds
 * of exceptions that ZFile throws; every failure is reported as a
 * YFileException.
 * 
 */
public class YFile {

	/**
	 * Set only by the constructor; if opening fails the constructor throws, so no YFile ever holds
	 * a null file.
	 */
	private ZFile zFile = null;

	public YFile(String fileName, String options) throws YFileException {
		try {
			zFile = new ZFile(fileName, options);
		} catch (ZFileException e) {
			throw new YFileException("" + e);
		}
	}

	public void close() throws YFileException {
		try {
			zFile.close();
		} catch (ZFileException e) {
			throw new YFileException("" + e);
		} catch (RcException e) {
			throw new YFileException("" + e);
		}
	}

	public boolean locate(byte[] key, int options) throws YFileException {
		try {
			return zFile.locate(key, options);
		} catch (ZFileException e) {
			throw new YFileException("" + e);
		}
	}

	/**
	 * Uses only len bytes of key starting at off, so the key can sit inside a larger buffer.
	 */
	public boolean locate(byte[] key, int off, int len, int options)
			throws YFileException {
		try {
			return zFile.locate(key, off, len, options);
		} catch (ZFileException e) {
			throw new YFileException("" + e);
		}
	}

	public int read(byte[] rec) throws YFileException {
		try {
			return zFile.read(rec);
		} catch (ZFileException e) {
			throw new YFileException("" + e);
		}
	}

	public void write(byte[] rec, int off, int len) throws YFileException {
		try {
			zFile.write(rec, off, len);
		} catch (ZFileException e) {
			throw new YFileException("" + e);
		}
	}

	public void update(byte[] rec, int off, int len) throws YFileException {
		try {
			zFile.update(rec, off, len);
		} catch (ZFileException e) {
			throw new YFileException("" + e);
		}
	}

	public void delrec() throws YFileException {
		try {
			zFile.delrec();
		} catch (ZFileException e) {
			throw new YFileException("" + e);
		}
	}

}
