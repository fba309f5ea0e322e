/*
 * Declares the sequential and line sequential file calls that generated programs make. declare
 * keeps the clauses that subclasses use. The short read, readNext and write forms fill in mode 0
 * and no timeout before passing to the abstract calls. Whether the file is line sequential is set
 * apart from declare, through setLineSequential.
 */
package com.welbenex.ecs.exec;

/**
 * An ORGANIZATION SEQUENTIAL or LINE SEQUENTIAL file as generated programs use it. The calls
 * return true on failure, open true on success.
 */
public abstract class seqFile extends FileBase {
	protected int recordFrom;
	protected int recordTo;
	protected Variable dependingOn;
	protected boolean lineSequential;
	protected int newModes;

	@Override
	public seqFile clone() {
		return (seqFile) super.clone();
	}

	/**
	 * padding/padCharacter: PADDING CHARACTER; then the LINAGE, FOOTING, TOP and BOTTOM items or
	 * numbers, and the LINAGE-COUNTER.
	 */
	public seqFile declare(boolean optional, String assignTo, int reserve, Variable padding, char padCharacter, Variable fileStatus, int blockFrom, int blockTo, boolean isRecords, int recordFrom, int recordTo, Variable dependingOn, boolean hasLinage, Variable linage, int linageLines, Variable footing, int footingLine, Variable top, int topLines, Variable bottom, int bottomLines, Variable linageCounter, int newModes) {
		// Only optional, assignTo, fileStatus, the record sizes, dependingOn and newModes are
		// stored; the padding, block and LINAGE arguments are not kept here.
		this.optional = optional;
		this.assignTo = assignTo;
		this.fileStatus = fileStatus;
		this.recordFrom = recordFrom;
		this.recordTo = recordTo;
		this.dependingOn = dependingOn;
		this.newModes = newModes;
		return this;
	}

	public void setLineSequential(boolean state) {
		lineSequential = state;
	}

	public seqFile endDeclare() {
		return this;
	}

	public boolean close() {
		return close(0);
	}

	public abstract boolean deleteFile();

	/** Reads the next record. */
	public abstract boolean read(Variable into, int mode, Numeric timeout);

	public abstract boolean readPrevious(Variable into);

	public boolean read(Variable into) {
		return read(into, 0, null);
	}

	public boolean readNext(Variable into) {
		// READ NEXT is the same call as READ here, since both take the next record of a sequential
		// file.
		return read(into, 0, null);
	}

	public abstract boolean write(Variable from, int mode, Numeric timeout);

	/** endLine: a line sequential record ends its line. */
	public boolean write(Variable from, int mode, Numeric timeout, boolean endLine) {
		// endLine is not used here; the record goes straight to write(Variable, int, Numeric).
		return write(from, mode, timeout);
	}

	/** Replaces the record last read by one of the same length. */
	public abstract boolean rewrite(Variable from, int mode, Numeric timeout);
}
