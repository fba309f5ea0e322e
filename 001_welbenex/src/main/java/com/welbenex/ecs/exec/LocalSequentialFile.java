/*
 * Reads go through next(), which records in starts where each record began, so READ PREVIOUS and
 * REWRITE can seek back. lastLength holds the size of the last record read so REWRITE can demand
 * the same size, and atEnd turns reads after the end into status 46. As in the other file classes,
 * false means success.
 */
package com.welbenex.ecs.exec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sequential files on the local file system (or a "proto:name" file). Record sequential: fixed
 * records one after the other, variable records (RECORD VARYING, recordFrom below recordTo) each
 * after a 4-byte length. Line sequential: one record a line, trailing spaces dropped on WRITE and
 * the record filled with spaces on READ.
 */
public class LocalSequentialFile extends seqFile {
	private smartFile file;
	/** where the records read so far start, for READ PREVIOUS and REWRITE */
	private final ArrayList<Long> starts = new ArrayList<>();
	private boolean atEnd;
	/**
	 * -1 means no record is ready for REWRITE.
	 */
	private int lastLength = -1;

	private boolean isVariable() {
		return recordFrom < recordTo;
	}

	@Override
	public boolean open(int mode) {
		// A failed OPEN, or an absent OPTIONAL file opened INPUT, leaves file null, which next()
		// treats as the end of the file.
		file = openLocal(mode, lineSequential);
		starts.clear();
		atEnd = false;
		lastLength = -1;
		return isOpen();
	}

	@Override
	public boolean close(int mode) {
		if (isOpen() && file != null) file.close();
		file = null;
		return closed();
	}

	@Override
	public boolean deleteFile() {
		return deleteLocal();
	}

	/** The next record's bytes, or null at the end of the file. */
	private byte[] next() {
		if (file == null) return null;
		long start = file.getFilePointer();
		byte[] record;
		if (lineSequential && start < 0) {
			// a protocol without positions (console:, clipboard:, ssl: ...): each read is a line, below 0 the end
			byte[] buffer = new byte[recordTo];
			int n = file.read(buffer, 0, recordTo);
			if (n < 0) return null;
			record = Arrays.copyOf(buffer, n);
		} else if (lineSequential) {
			// Two extra bytes leave room for a "\r\n" after a full-length line.
			byte[] buffer = new byte[recordTo + 2];
			int n = file.read(buffer, 0, buffer.length);
			if (n <= 0) return null;
			int end = 0;
			while (end < n && buffer[end] != '\n') end++;
			if (end < n) {
				// The next read starts just after the newline, so bytes read beyond it are read
				// again as the next record.
				file.seek(start + end + 1);
			} else {
				// a line longer than the record goes on as the next record
				end = Math.min(n, recordTo);
				// With recordTo 80 and a 100-byte line, 82 bytes hold no newline, so this record
				// is 80 bytes and the next one the remaining 20.
				file.seek(start + end);
			}
			// A '\r' before the end is dropped, so CR LF lines read like LF lines.
			record = Arrays.copyOf(buffer, end > 0 && buffer[end - 1] == '\r' ? end - 1 : end);
		} else {
			int length = recordTo;
			if (isVariable()) {
				byte[] prefix = new byte[4];
				// A length prefix cut short counts as the end of the file.
				if (file.read(prefix, 0, 4) < 4) return null;
				// Read big-endian, the ByteBuffer default, the same order write stores it in.
				length = ByteBuffer.wrap(prefix).getInt();
			}
			record = new byte[length];
			// A variable record must be read whole; a fixed record needs only one byte, so a short
			// last record is still delivered with its missing bytes left as zeros.
			if (file.read(record, 0, length) < (isVariable() ? length : 1)) return null;
		}
		// Added only for records actually returned, so starts has one entry per record read since
		// OPEN or the last step back.
		starts.add(start);
		lastLength = record.length;
		return record;
	}

	private boolean deliver(Variable into, byte[] record) {
		if (record == null) {
			atEnd = true;
			return fail(-10);
		}
		into.move(record);
		if (dependingOn != null) dependingOn.move(record.length);
		setIOStatus(0);
		return false;
	}

	@Override
	public boolean read(Variable into, int mode, Numeric timeout) {
		if ((openMode & MODE_READ) == 0) return fail(-47);
		if (atEnd) return fail(-46);
		return deliver(into, next());
	}

	@Override
	public boolean readPrevious(Variable into) {
		if ((openMode & MODE_READ) == 0) return fail(-47);
		// After records 1 to 3 are read, the starts of 3 and 2 are dropped, the file seeks to 2
		// and next() reads 2 again, adding its start back.
		if (starts.size() < 2) return fail(-10);
		starts.remove(starts.size() - 1);
		file.seek(starts.remove(starts.size() - 1));
		atEnd = false;
		return deliver(into, next());
	}

	private byte[] recordBytes(Variable from) {
		byte[] record = from.getBytes();
		int length = dependingOn != null ? dependingOn.toInt() : recordTo;
		// DEPENDING ON can shorten the record but never lengthen it past the item's bytes.
		if (length > 0 && length < record.length) record = Arrays.copyOf(record, length);
		if (lineSequential) {
			int end = record.length;
			while (end > 0 && record[end - 1] == ' ') end--;
			record = Arrays.copyOf(record, end);
		}
		return record;
	}

	@Override
	public boolean write(Variable from, int mode, Numeric timeout) {
		return write(from, mode, timeout, true);
	}

	@Override
	public boolean write(Variable from, int mode, Numeric timeout, boolean endLine) {
		// Refused whenever the read bit is set, I-O included, so only OUTPUT and EXTEND write.
		if ((openMode & MODE_WRITE) == 0 || (openMode & MODE_READ) != 0) return fail(-48);
		byte[] record = recordBytes(from);
		// A variable record shorter than the minimum gives 44; line records are not checked.
		if (!lineSequential && isVariable() && record.length < recordFrom) return fail(-44);
		// The 5 extra bytes cover either the 4-byte length or the newline, never both.
		ByteBuffer out = ByteBuffer.allocate(record.length + 5);
		if (!lineSequential && isVariable()) out.putInt(record.length);
		out.put(record);
		if (lineSequential && endLine) out.put((byte) '\n');
		// Only the bytes put so far are written, so a fixed record gets neither prefix nor
		// newline.
		if (file.write(out.array(), 0, out.position()) < 0) return fail(-30);
		setIOStatus(0);
		return false;
	}

	@Override
	public boolean rewrite(Variable from, int mode, Numeric timeout) {
		if (!isIO()) return fail(-49);
		if (lastLength < 0 || starts.isEmpty()) return fail(-43);
		byte[] record = recordBytes(from);
		// A REWRITE of another length gives 44, since a longer record would run into the next one.
		if (record.length != lastLength) return fail(-44);
		long after = file.getFilePointer();
		// Skips the 4-byte length of a variable record so only its data is replaced.
		file.seek(starts.get(starts.size() - 1) + (!lineSequential && isVariable() ? 4 : 0));
		int written = file.write(record, 0, record.length);
		// Going back to where the last read ended lets the next READ carry on from there.
		file.seek(after);
		// One REWRITE per READ: another needs a new READ.
		lastLength = -1;
		if (written < 0) return fail(-30);
		setIOStatus(0);
		return false;
	}
}
