/*
 * Maps each relative-file operation onto fixed-size slots found by arithmetic: slot n starts at
 * (n-1) times slotSize. current and inclusive carry the position from START and reads to the next
 * sequential read, lastRead names the record a sequential REWRITE or DELETE acts on, and atEnd
 * turns sequential reads after the end into 46 until a START or random READ clears it. Each
 * operation returns false on success and true after setting a failing status.
 */
package com.welbenex.ecs.exec;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Relative files on the local file system: record n sits in slot n, a flag byte (1 = used), a
 * 4-byte length and recordTo bytes.
 */
public class LocalRelativeFile extends relFile {
	private smartFile file;
	/** the record number last read or started on, 0 before the first */
	private long current;
	/** whether the next READ NEXT / PREVIOUS reads current itself (after START) */
	private boolean inclusive;
	private boolean atEnd;
	private long lastRead;

	private int slotSize() {
		// One flag byte and a 4-byte length come before the data, so with recordTo 80 each slot is
		// 85 bytes.
		return 5 + recordTo;
	}

	private long slots() {
		// Whole slots only: a partial slot at the end of the file is not counted.
		return file == null ? 0 : file.length() / slotSize();
	}

	/** The record in slot n, or null when the slot is empty or beyond the end. */
	private byte[] slot(long n) {
		if (n < 1 || n > slots()) return null;
		byte[] buffer = new byte[slotSize()];
		file.seek((n - 1) * slotSize());
		file.read(buffer, 0, buffer.length);
		ByteBuffer b = ByteBuffer.wrap(buffer);
		// The stored length gives back what was written, so a 20-byte record in an 80-byte slot
		// comes back as 20 bytes.
		return b.get() == 1 ? Arrays.copyOfRange(buffer, 5, 5 + b.getInt()) : null;
	}

	private boolean putSlot(long n, byte[] record) {
		// The new buffer is all zeros, so a deleted slot keeps no data and a short record is
		// padded with zeros.
		ByteBuffer b = ByteBuffer.allocate(slotSize());
		b.put((byte) (record == null ? 0 : 1));
		if (record != null) b.putInt(record.length).put(record);
		file.seek((n - 1) * slotSize());
		// A negative write count becomes status 30.
		if (file.write(b.array(), 0, b.capacity()) < 0) return fail(-30);
		setIOStatus(0);
		return false;
	}

	@Override
	public boolean open(int mode) {
		// For an absent OPTIONAL file opened INPUT the file is null but the OPEN counts; slots()
		// then reports 0, so reads reach the end at once.
		file = openLocal(mode, false);
		current = 0;
		lastRead = 0;
		inclusive = false;
		atEnd = false;
		return isOpen();
	}

	@Override
	public boolean close(int mode) {
		// file is null for an absent OPTIONAL file, which is still open and closes through
		// closed().
		if (isOpen() && file != null) file.close();
		file = null;
		return closed();
	}

	@Override
	public boolean deleteFile() {
		return deleteLocal();
	}

	private boolean deliver(Variable into, long n, byte[] record) {
		into.move(record);
		if (dependingOn != null) dependingOn.move(record.length);
		// Sets both the sequential position and the record a later sequential REWRITE or DELETE
		// acts on.
		current = lastRead = n;
		inclusive = false;
		setIOStatus(0);
		return false;
	}

	@Override
	public boolean read(Variable into, int mode, Numeric timeout) {
		// Access mode 1 reads on from the position even without NEXT.
		if (accessMode == 1) return readNext(into, mode, timeout);
		if ((openMode & MODE_READ) == 0) return fail(-47);
		long n = relativeKey.toLong();
		byte[] record = slot(n);
		// An empty or out-of-range slot gives status 23.
		if (record == null) return fail(-23);
		atEnd = false;
		return deliver(into, n, record);
	}

	private boolean readStep(Variable into, int step) {
		if ((openMode & MODE_READ) == 0) return fail(-47);
		if (atEnd) return fail(-46);
		// After START the started record itself is read; otherwise the search begins one slot past
		// current in the direction of step.
		long n = inclusive ? current : current + step;
		// READ PREVIOUS before any position starts from the last slot: with 7 slots it tries 7,
		// then 6, and so on.
		if (step < 0 && current == 0) n = slots();
		// Empty slots are skipped; passing slot 1 or the last slot ends the search.
		for (; n >= 1 && n <= slots(); n += step) {
			byte[] record = slot(n);
			if (record != null) {
				// READ NEXT gives the record number in the RELATIVE KEY
				if (relativeKey != null) relativeKey.fromLong(n);
				return deliver(into, n, record);
			}
		}
		atEnd = true;
		return fail(-10);
	}

	@Override
	public boolean readNext(Variable into, int mode, Numeric timeout) {
		return readStep(into, 1);
	}

	@Override
	public boolean readPrevious(Variable into, int mode, Numeric timeout) {
		return readStep(into, -1);
	}

	@Override
	public boolean start(int mode, Variable key) {
		if ((openMode & MODE_READ) == 0) return fail(-47);
		long n = key.toLong();
		// Negative modes search downward and the others upward; mode 0 accepts only the key's own
		// slot.
		int step = mode < 0 ? -1 : 1;
		// Key 5 with mode 2 starts at 6, with -2 at 4, with any other mode at 5.
		long from = mode == 2 ? n + 1 : mode == -2 ? n - 1 : n;
		// Searching down from beyond the file starts at its last slot, so key 100 with 7 slots
		// tries 7 first.
		for (long i = step < 0 ? Math.min(from, slots()) : from; i >= 1 && i <= slots(); i += step) {
			if (slot(i) != null) {
				current = i;
				inclusive = true;
				atEnd = false;
				setIOStatus(0);
				return false;
			}
			if (mode == 0) break;
		}
		atEnd = true;
		return fail(-23);
	}

	private byte[] recordBytes(Variable from) {
		byte[] record = from.getBytes();
		// Without DEPENDING ON the full recordTo bytes are stored; a length of 0 or less falls
		// back to the item's length, the result never exceeds recordTo, and an item shorter than
		// that is padded with zero bytes.
		int length = dependingOn != null ? dependingOn.toInt() : recordTo;
		return Arrays.copyOf(record, Math.min(length > 0 ? length : record.length, recordTo));
	}

	@Override
	public boolean write(Variable from, int mode, Numeric timeout) {
		// Writing needs the write bit, and access mode 1 refuses WRITE under I-O.
		if ((openMode & MODE_WRITE) == 0 || isIO() && accessMode == 1) return fail(-48);
		long n;
		if (accessMode == 1) {
			// sequential access numbers the records written after the highest one in the file
			n = slots();
			while (n > 0 && slot(n) == null) n--;
			n++;
			if (relativeKey != null) relativeKey.fromLong(n);
		} else {
			n = relativeKey.toLong();
			// Record numbers start at 1; 0 or a negative key gives 24.
			if (n < 1) return fail(-24);
			// An occupied slot gives 22, so WRITE never replaces a record.
			if (slot(n) != null) return fail(-22);
		}
		current = n;
		return putSlot(n, recordBytes(from));
	}

	@Override
	public boolean rewrite(Variable from) {
		if (!isIO()) return fail(-49);
		// Access mode 1 acts on the record last read, random access on the RELATIVE KEY; 0 means
		// there is nothing to act on.
		long n = accessMode == 1 ? lastRead : relativeKey.toLong();
		if (n == 0) return fail(-43);
		if (slot(n) == null) return fail(-23);
		// Clearing lastRead makes a second sequential REWRITE or DELETE fail with 43 until another
		// READ.
		lastRead = 0;
		return putSlot(n, recordBytes(from));
	}

	@Override
	public boolean delete() {
		if (!isIO()) return fail(-49);
		long n = accessMode == 1 ? lastRead : relativeKey.toLong();
		if (n == 0) return fail(-43);
		if (slot(n) == null) return fail(-23);
		lastRead = 0;
		// A null record writes flag 0, freeing the slot for a later WRITE.
		return putSlot(n, null);
	}
}
