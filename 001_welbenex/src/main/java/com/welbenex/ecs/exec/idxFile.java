/*
 * Defines the indexed-file calls generated code makes: a few abstract operations each subclass
 * supplies, plus many overloads that fill in defaults and forward to them. Overloads without a
 * mode or timeout pass 0 and null. START by key offset, READ PREVIOUS, FIRST and LAST, DELETE by
 * key bytes and DELETE FILE report status -90 through fail unless a subclass overrides them. The
 * setters return this so a declaration can chain them.
 */
package com.welbenex.ecs.exec;

/**
 * An ORGANIZATION INDEXED file as generated programs use it. START and READ modes: 0 EQ, 1 GE,
 * 2 GT, -1 LE, -2 LT. read/start/write/rewrite/delete return true on failure, open true on
 * success. The forms with a format and null maps take them for other file systems and go to the
 * plain forms here.
 */
public abstract class idxFile extends FileBase {
	/**
	 * This class only stores these settings and hands them back through the getters.
	 */
	protected int idxFormat = 3;
	protected int keyCompression;
	protected int dataCompression;
	protected boolean dataEncryption;

	@Override
	public idxFile clone() {
		return (idxFile) super.clone();
	}

	/**
	 * Forwards with newModes 0 to the form that takes a Variable name.
	 */
	public idxFile declare(boolean optional, Variable filenameVariable, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn) {
		return declare(optional, filenameVariable, reserve, fileStatus, accessMode, recordKey, blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn, 0);
	}

	public idxFile declare(boolean optional, Variable filenameVariable, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes) {
		// The file name is the item's text with surrounding blanks trimmed, so "DATA.IDX   "
		// becomes "DATA.IDX".
		return declare(optional, filenameVariable.toText().trim(), reserve, fileStatus, accessMode, recordKey, blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn, newModes);
	}

	public idxFile declare(boolean optional, String assignTo, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn) {
		return declare(optional, assignTo, reserve, fileStatus, accessMode, recordKey, blockFrom, blockTo, isRecords, recordFrom, recordTo, dependingOn, 0);
	}

	/** accessMode: 1 sequential, 2 random, 4 dynamic. */
	public abstract idxFile declare(boolean optional, String assignTo, int reserve, Variable fileStatus, int accessMode, Variable recordKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes);

	/** duplicates: 512 when the key allows duplicates. */
	public abstract idxFile alternateKey(Variable alternateKey, int duplicates);

	public abstract idxFile endDeclare();

	/**
	 * Returns this unchanged, so the call does nothing in a declaration chain unless a subclass
	 * overrides it.
	 */
	public idxFile settingExternalFile(Context context, String name) {
		return this;
	}

	public idxFile setPassword(Variable password) {
		return this;
	}

	public idxFile setIdxFormat(int format) {
		idxFormat = format;
		return this;
	}

	public int getIdxFormat() {
		return idxFormat;
	}

	public idxFile setKeyCompress(int factor) {
		keyCompression = factor;
		return this;
	}

	public int getKeyCompress() {
		return keyCompression;
	}

	public idxFile setDataCompress(int factor) {
		dataCompression = factor;
		return this;
	}

	public int getDataCompress() {
		return dataCompression;
	}

	/**
	 * Data and key compression both get factor 1.
	 */
	public idxFile setDataCompression() {
		return setDataCompression(1);
	}

	public idxFile setDataCompression(int factor) {
		// Sets the same factor for data and keys; getDataCompression reads back only the data
		// factor.
		return setDataCompress(factor).setKeyCompress(factor);
	}

	public int getDataCompression() {
		return dataCompression;
	}

	public idxFile setDataEncryption(boolean flag) {
		dataEncryption = flag;
		return this;
	}

	public boolean getDataEncryption() {
		return dataEncryption;
	}

	/**
	 * Mode 0 is the plain CLOSE.
	 */
	public boolean close() {
		return close(0);
	}

	/** DELETE FILE: true when the file is gone. */
	public boolean deleteFile() {
		// fail(-90) is the path the unoffered operations take here; its result is inverted because
		// this method returns true on success.
		return !fail(-90);
	}

	public int getFileMarkerKeyOffset() {
		// -1 is returned as a value no key offset can take.
		return -1;
	}

	public Numeric getLinageCounter() {
		return null;
	}

	// START

	/** START on the given key (the key of reference, or a leading part of it). */
	public abstract boolean start(int mode, Variable key);

	public boolean start(Variable key) {
		// Mode 0 is EQ.
		return start(0, key);
	}

	/** START on the current key of reference with the value it holds. */
	public boolean start(int mode) {
		// The null key tells the abstract start to use the current key of reference and the value
		// it holds.
		return start(mode, (Variable) null);
	}

	public boolean start(int mode, int keyOffset) {
		// No replacement data, so the key's value is taken from the record.
		return start(mode, keyOffset, null);
	}

	/** START on the key at keyOffset in the record, with replacementData as its value if given. */
	public boolean start(int mode, int keyOffset, byte[] replacementData) {
		// START by offset is not offered here and reports status -90 through fail.
		return fail(-90);
	}

	/**
	 * The format and null key map are dropped, as in every overload below that takes them.
	 */
	public boolean start(String format, Variable nullKeyMap, Variable key) {
		return start(key);
	}

	public boolean start(String format, Variable nullKeyMap, int mode) {
		return start(mode);
	}

	public boolean start(String format, Variable nullKeyMap, int mode, Variable key) {
		return start(mode, key);
	}

	public boolean start(String format, Variable nullKeyMap, int mode, int keyOffset) {
		return start(mode, keyOffset);
	}

	public boolean start(String format, Variable nullKeyMap, int mode, int keyOffset, byte[] replacementData) {
		return start(mode, keyOffset, replacementData);
	}

	// READ

	/** Random READ by the value in keyIs (the primary key when null). */
	public abstract boolean read(Variable into, Variable keyIs, int mode, Numeric timeout);

	/** READ as the access mode has it: the next record in sequential access, else by primary key. */
	public abstract boolean read(Variable into, int mode, Numeric timeout);

	public abstract boolean readNext(Variable into, int mode, Numeric timeout);

	public boolean readPrevious(Variable into, int mode, Numeric timeout) {
		return fail(-90);
	}

	public boolean read(Variable into) {
		// Mode 0 and a null timeout, as in the other short READ forms.
		return read(into, 0, null);
	}

	public boolean read(Variable into, Variable keyIs) {
		return read(into, keyIs, 0, null);
	}

	public boolean readNext(Variable into) {
		return readNext(into, 0, null);
	}

	public boolean readPrevious(Variable into) {
		return readPrevious(into, 0, null);
	}

	public boolean readFirst(Variable into) {
		return readFirst(into, 0, null);
	}

	public boolean readLast(Variable into) {
		return readLast(into, 0, null);
	}

	/** The first record in the order of the key of reference. */
	public boolean readFirst(Variable into, int mode, Numeric timeout) {
		// Reports -90 here, as readLast and readPrevious do.
		return fail(-90);
	}

	public boolean readLast(Variable into, int mode, Numeric timeout) {
		return fail(-90);
	}

	public boolean read(String format, Variable nullKeyMap, Variable nullMap, Variable into, Variable keyIs) {
		return read(into, keyIs);
	}

	public boolean read(String format, Variable nullKeyMap, Variable nullMap, Variable into, Variable keyIs, int mode, Numeric timeout) {
		return read(into, keyIs, mode, timeout);
	}

	public boolean read(String format, Variable nullKeyMap, Variable nullMap, Variable into, int mode, Numeric timeout) {
		return read(into, mode, timeout);
	}

	public boolean readFirst(String format, Variable nullKeyMap, Variable nullMap, Variable into) {
		return readFirst(into);
	}

	public boolean readFirst(String format, Variable nullKeyMap, Variable nullMap, Variable into, int mode, Numeric timeout) {
		return readFirst(into, mode, timeout);
	}

	public boolean readLast(String format, Variable nullKeyMap, Variable nullMap, Variable into) {
		return readLast(into);
	}

	public boolean readLast(String format, Variable nullKeyMap, Variable nullMap, Variable into, int mode, Numeric timeout) {
		return readLast(into, mode, timeout);
	}

	public boolean readNext(String format, Variable nullKeyMap, Variable nullMap, Variable into) {
		return readNext(into);
	}

	public boolean readNext(String format, Variable nullKeyMap, Variable nullMap, Variable into, int mode, Numeric timeout) {
		return readNext(into, mode, timeout);
	}

	public boolean readPrevious(String format, Variable nullKeyMap, Variable nullMap, Variable into) {
		return readPrevious(into);
	}

	public boolean readPrevious(String format, Variable nullKeyMap, Variable nullMap, Variable into, int mode, Numeric timeout) {
		return readPrevious(into, mode, timeout);
	}

	/**
	 * The file server's READ: raw key bytes for the key at keyOffset in, the record bytes out (null
	 * on failure). seqOverride reads the next record instead.
	 */
	public abstract byte[] readNetwork(boolean seqOverride, int keyOffset, byte[] keyData, int mode, double timeout);

	/** Reads count records from the position and returns the last one read. */
	public byte[] readNetwork(boolean seqOverride, int keyOffset, byte[] keyData, int mode, double timeout, int count) {
		// The first read uses the caller's key bytes, or steps forward when seqOverride is set.
		byte[] record = readNetwork(seqOverride, keyOffset, keyData, mode, timeout);
		// Later reads pass null key bytes with seqOverride true, so they step forward from there.
		// A failed read ends the loop, and the method then returns null even if earlier reads
		// succeeded. Count 3 makes at most three reads; count 0 or 1 makes one.
		for (int i = 1; i < count && record != null; i++) record = readNetwork(true, keyOffset, null, mode, timeout);
		return record;
	}

	// WRITE, REWRITE, DELETE

	public abstract boolean write(Variable from, int mode, Numeric timeout);

	public boolean write(Variable from) {
		return write(from, 0, null);
	}

	public boolean writeNext(Variable from) {
		// The same as WRITE here; no separate write at the next position is made.
		return write(from);
	}

	public boolean write(String format, Variable nullKeyMap, Variable nullMap, Variable from) {
		return write(from);
	}

	public boolean write(String format, Variable nullKeyMap, Variable nullMap, Variable from, int mode, Numeric timeout) {
		return write(from, mode, timeout);
	}

	public boolean writeNext(String format, Variable nullKeyMap, Variable nullMap, Variable from) {
		return writeNext(from);
	}

	public abstract boolean rewrite(Variable from);

	public boolean rewrite(String format, Variable nullKeyMap, Variable nullMap, Variable from) {
		return rewrite(from);
	}

	public boolean rewrite(String format, Variable nullKeyMap, Variable nullMap, Variable from, int mode, Numeric timeout) {
		// mode and timeout are dropped, since rewrite has no form that takes them.
		return rewrite(from);
	}

	/** Deletes the record of the primary key's value (in sequential access: the one last read). */
	public abstract boolean delete();

	public boolean delete(int mode, Numeric timeout) {
		// mode and timeout are dropped here.
		return delete();
	}

	/** The file server's DELETE by primary key bytes. */
	public boolean delete(byte[] keyData, int mode, double timeout) {
		// Reports -90 here.
		return fail(-90);
	}

	public boolean delete(String format, Variable nullKeyMap) {
		return delete();
	}

	public boolean delete(String format, Variable nullKeyMap, int mode, Numeric timeout) {
		return delete(mode, timeout);
	}

	public boolean delete(String format, Variable nullKeyMap, byte[] keyData, int mode, double timeout) {
		return delete(keyData, mode, timeout);
	}
}
