/*
 * Declares the relative-file calls that generated programs make and supplies the shared parts.
 * declare stores the clauses that subclasses need, and endDeclare ends the declaration. The short
 * read, write, rewrite, start and close forms fill in defaults and pass on to the abstract calls
 * that a subclass implements. The overloads that take a format and null maps drop those three
 * arguments and forward the rest.
 */
package com.welbenex.ecs.exec;

/**
 * An ORGANIZATION RELATIVE file as generated programs use it: records by number (1, 2, ...) held in
 * the RELATIVE KEY item, with empty slots between them. START modes as for idxFile; the calls
 * return true on failure, open true on success.
 */
public abstract class relFile extends FileBase {
	/** 1 sequential, 2 random, 4 dynamic */
	protected int accessMode;
	/**
	 * The RELATIVE KEY item: START without a key and random READ, REWRITE and DELETE take the
	 * record number from it.
	 */
	protected Variable relativeKey;
	protected int recordFrom;
	protected int recordTo;
	protected Variable dependingOn;
	protected int newModes;

	@Override
	public relFile clone() {
		return (relFile) super.clone();
	}

	/**
	 * Only the clauses a relative file keeps are stored; reserve, the block sizes and isRecords
	 * are taken but not stored here.
	 */
	public relFile declare(boolean optional, String assignTo, int reserve, Variable fileStatus, int accessMode, Variable relativeKey, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, int newModes) {
		this.optional = optional;
		this.assignTo = assignTo;
		this.fileStatus = fileStatus;
		this.accessMode = accessMode;
		this.relativeKey = relativeKey;
		this.recordFrom = recordFrom;
		this.recordTo = recordTo;
		this.dependingOn = dependingOn;
		this.newModes = newModes;
		return this;
	}

	public relFile endDeclare() {
		return this;
	}

	public boolean close() {
		return close(0);
	}

	public abstract boolean deleteFile();

	public abstract boolean start(int mode, Variable key);

	public boolean start(int mode) {
		// START without an explicit key compares against the RELATIVE KEY item itself.
		return start(mode, relativeKey);
	}

	/** READ as the access mode has it: the next record in sequential access, else by the key. */
	public abstract boolean read(Variable into, int mode, Numeric timeout);

	public abstract boolean readNext(Variable into, int mode, Numeric timeout);

	public abstract boolean readPrevious(Variable into, int mode, Numeric timeout);

	public boolean read(Variable into) {
		// Mode 0 and no timeout are the defaults for all the short READ forms below.
		return read(into, 0, null);
	}

	public boolean readNext(Variable into) {
		return readNext(into, 0, null);
	}

	public boolean readPrevious(Variable into) {
		return readPrevious(into, 0, null);
	}

	/**
	 * format, nullKeyMap and nullMap are not used here; only into, mode and timeout go on to the
	 * abstract call.
	 */
	public boolean read(String format, Variable nullKeyMap, Variable nullMap, Variable into, int mode, Numeric timeout) {
		return read(into, mode, timeout);
	}

	public boolean readNext(String format, Variable nullKeyMap, Variable nullMap, Variable into, int mode, Numeric timeout) {
		return readNext(into, mode, timeout);
	}

	public boolean readPrevious(String format, Variable nullKeyMap, Variable nullMap, Variable into, int mode, Numeric timeout) {
		return readPrevious(into, mode, timeout);
	}

	public abstract boolean write(Variable from, int mode, Numeric timeout);

	public boolean write(Variable from) {
		return write(from, 0, null);
	}

	public boolean write(String format, Variable nullKeyMap, Variable nullMap, Variable from, int mode, Numeric timeout) {
		return write(from, mode, timeout);
	}

	public abstract boolean rewrite(Variable from);

	public boolean rewrite(String format, Variable nullKeyMap, Variable nullMap, Variable from, int mode, Numeric timeout) {
		return rewrite(from);
	}

	/** Deletes the record of the key's number (in sequential access: the one last read). */
	public abstract boolean delete();
}
