/*
 * Holds the state every file class shares: openMode, which is 0 while closed and whose bits
 * isInput, isOutput, isIO and isExtend read, and priorErrorCode, the positive status of the last
 * operation. Subclasses implement open and close; the local ones start through openLocal and end
 * through closed. Every outcome goes through setIOStatus or fail, which keep the FILE STATUS item
 * and the USE EXCEPTION and AT END tests in step. The file calls return false on success and true
 * on failure.
 */
package com.welbenex.ecs.exec;

/**
 * What idxFile, relFile and seqFile share: the FILE STATUS, the prior error and its USE
 * EXCEPTION / AT END tests, the open mode and OPEN with a timeout. Status codes are passed as
 * negative numbers: setIOStatus(-35) stores "35" in the FILE STATUS item.
 */
public abstract class FileBase implements Cloneable, FileConstants {
	protected Context context;
	public String assignTo;
	protected Variable fileStatus;
	protected boolean optional;
	/** the FileConstants bits of the current OPEN, 0 while closed */
	protected int openMode;
	/** the file of the last OPEN, opened again by the next OPEN of that name: a server protocol goes on listening */
	private smartFile local;
	private int priorErrorCode;

	public abstract boolean open(int mode);

	/** mode: 0 plain CLOSE, otherwise the WITH LOCK / NO REWIND variants. */
	public abstract boolean close(int mode);

	/** Ends the OPEN after the file itself is closed; status 42 when it was not open. */
	protected boolean closed() {
		// CLOSE of a file that is not open gives status 42 and returns true.
		if (!isOpen()) return fail(-42);
		openMode = 0;
		setIOStatus(0);
		return false;
	}

	/** DELETE FILE of a closed local file: true when it is gone. */
	protected boolean deleteLocal() {
		// DELETE FILE needs the file closed, 41 otherwise; both failures here return false, the
		// inverse of fail's true.
		if (isOpen()) return !fail(-41);
		// Any failure to delete, a missing file included, gives 35.
		if (!new java.io.File(assignTo).delete()) return !fail(-35);
		setIOStatus(0);
		return true;
	}

	public boolean openTimeoutRetries(int mode) {
		return open(mode);
	}

	/** Tries the OPEN once more for each retry, half a second apart. */
	public boolean openTimeoutRetries(int mode, Numeric retries) {
		// Negative retries count as 0, so OPEN is still tried once: 3 retries give 4 attempts.
		return openTimeout(mode, Math.max(retries.toInt(), 0) + 1, Long.MAX_VALUE);
	}

	public boolean openTimeoutSeconds(int mode, Numeric seconds) {
		// Attempts are unlimited and only the deadline ends them: 2.5 seconds allows tries until
		// now plus 2500 ms.
		return openTimeout(mode, Integer.MAX_VALUE, System.currentTimeMillis() + (long) (seconds.toDouble() * 1000.0));
	}

	private boolean openTimeout(int mode, int attempts, long finalTime) {
		mode = LockFile.transformOpenMode(mode) & ~34603008;
		while (true) {
			// Resetting the status before each attempt keeps an earlier failed try from lingering
			// in FILE STATUS.
			setIOStatus(0);
			if (open(mode)) return true;
			// Tested after the attempt, so one OPEN is always tried, even with a deadline already
			// past.
			if (--attempts <= 0 || System.currentTimeMillis() >= finalTime) return false;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * Opens a local file (or a "proto:name" one) for the OPEN mode and sets the status. OUTPUT
	 * makes the file anew; a missing file gives 35, or 05 when OPTIONAL, made anew for I-O and
	 * EXTEND. Returns null when it did not open, and for an absent OPTIONAL file opened INPUT.
	 * lineSequential: a protocol reads and writes a line at a time.
	 */
	protected smartFile openLocal(int mode, boolean lineSequential) {
		if (isOpen()) {
			setIOStatus(-41);
			return null;
		}
		// Reused only while assignTo is unchanged; a new name gets a new smartFile.
		if (local == null || !local.name.equals(assignTo)) local = new smartFile(assignTo);
		smartFile f = local;
		int status = 0;
		// Only the read, write and extend bits go to smartFile; MODE_CREATE and MODE_REMOVE are
		// added below as needed.
		int open = mode & (MODE_READ | MODE_WRITE | MODE_EXTEND);
		// OUTPUT (the write bit alone) or an explicit remove recreates the file whether it exists
		// or not.
		if (open == MODE_WRITE || (mode & MODE_REMOVE) != 0) {
			open |= MODE_CREATE | MODE_REMOVE;
		} else if (!f.exists()) {
			if (!optional) {
				setIOStatus(-35);
				return null;
			}
			// An absent OPTIONAL file opens with status 05: I-O and EXTEND create it, INPUT gets
			// no file.
			status = -5;
			open |= MODE_CREATE;
		}
		// Set before the check below, so an OPTIONAL file opened INPUT counts as open even though
		// no file is returned.
		openMode = mode;
		setIOStatus(status);
		// Only an open without the write bit stops here, and the 05 set just above stays.
		if (status != 0 && (open & MODE_WRITE) == 0) return null;
		status = f.open(open, lineSequential);
		// A negative status from smartFile undoes the OPEN and becomes the FILE STATUS.
		if (status < 0) {
			openMode = 0;
			setIOStatus(status);
			return null;
		}
		return f;
	}

	public boolean isOpen() {
		return openMode != 0;
	}

	public boolean isInput() {
		return (openMode & (MODE_READ | MODE_WRITE)) == MODE_READ;
	}

	public boolean isOutput() {
		// A mode with the EXTEND bit is not OUTPUT even when its write bit is set.
		return (openMode & (MODE_READ | MODE_WRITE | MODE_EXTEND)) == MODE_WRITE;
	}

	public boolean isIO() {
		return (openMode & (MODE_READ | MODE_WRITE)) == (MODE_READ | MODE_WRITE);
	}

	public boolean isExtend() {
		return (openMode & MODE_EXTEND) != 0;
	}

	public String getFilename() {
		return assignTo;
	}

	public int priorError() {
		return getPriorError();
	}

	public int getPriorError() {
		// Stored positive and returned negated, the same sign form setIOStatus takes.
		return -priorErrorCode;
	}

	public void setPriorError(int priorError) {
		priorErrorCode = priorError;
	}

	/** Stores -status in the FILE STATUS item ("00" for 0 or a positive value) and returns it. */
	public int setIOStatus(int status) {
		// A positive argument counts as success: setIOStatus(5) stores 00, not 05.
		status = status < 0 ? -status : 0;
		setPriorError(status);
		if (fileStatus != null) {
			if (status == 0) {
				fileStatus.moveZeroes();
			} else {
				// Two digits of the code: -35 gives the characters '3' and '5', -5 gives '0' and
				// '5'.
				fileStatus.move(new char[] {(char) ('0' + status / 10), (char) ('0' + status % 10)});
			}
		}
		return status;
	}

	public int setIOStatus(String status) {
		try {
			// Text such as " 23" becomes status 23; text that is not a number gives 90.
			return setIOStatus(-Integer.parseInt(status.trim()));
		} catch (NumberFormatException e) {
			return setIOStatus(-90);
		}
	}

	public int iostatus(int status) {
		return setIOStatus(status);
	}

	public int iostatus(String status) {
		return setIOStatus(status);
	}

	/** Sets the status and returns true, the failure result of the file calls. */
	protected boolean fail(int status) {
		setIOStatus(status);
		return true;
	}

	public boolean isOK() {
		// Codes below 10 (00, 05 and so on) are success; 10 and above, AT END included, fire USE
		// EXCEPTION.
		return priorErrorCode < 10;
	}

	public boolean useException() {
		return priorErrorCode >= 10;
	}

	public int useException(int specific) {
		// -1 means no declarative runs.
		return useException() ? specific : -1;
	}

	/** The declarative to run: the file's own, else the one for the open mode; -1 for none. */
	public int useException(int specific, int input, int output, int io, int extend) {
		return useException() ? declarative(specific, input, output, io, extend) : -1;
	}

	public boolean useAtEnd() {
		return priorErrorCode == 10 || priorErrorCode == 14;
	}

	public int useAtEnd(int specific) {
		return useAtEnd() ? specific : -1;
	}

	public int useAtEnd(int specific, int input, int output, int io, int extend) {
		return useAtEnd() ? declarative(specific, input, output, io, extend) : -1;
	}

	private int declarative(int specific, int input, int output, int io, int extend) {
		// The file's own declarative wins whenever specific is 0 or more; otherwise the open mode
		// picks one, so a file open I-O takes io.
		if (specific >= 0) return specific;
		if (isInput()) return input;
		if (isOutput()) return output;
		if (isIO()) return io;
		if (isExtend()) return extend;
		return -1;
	}

	public Object getObject() {
		return null;
	}

	public boolean supportsTransactions() {
		return false;
	}

	public boolean begin() {
		return false;
	}

	public boolean commit() {
		return false;
	}

	public boolean rollback() {
		return false;
	}

	public boolean recover() {
		return false;
	}

	/** Closes the file if it is open; a finalized file does the same. */
	public void init() {
		// Mode 0 is a plain CLOSE; its result and status are not looked at.
		if (isOpen()) close(0);
	}

	@Override
	protected void finalize() throws Throwable {
		init();
	}

	@Override
	public FileBase clone() {
		try {
			// The copy is shallow: it shares context, fileStatus and the smartFile with the
			// original.
			return (FileBase) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
