/*
 * Implements indexed files on an H2 MVStore. open creates or checks the store; write, rewrite and
 * delete keep the primary map and the alternate-key maps in step; the reads and START walk one
 * key's map. The cursor fields keyRef, position, inclusive and atEnd are set by START and by each
 * read and used by READ NEXT and PREVIOUS, while lastRead and lastWritten carry the
 * sequential-access rules. Failing steps return through fail with a negative status; other steps
 * set the status and return false, except open, which returns true on success.
 */
package com.welbenex.ecs.exec;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.h2.mvstore.MVMap;
import org.h2.mvstore.MVStore;

/**
 * The default indexed-file engine. The records live in an MVStore file under the file's name: map
 * "data" from primary key to record, and one map per alternate key from the alternate key followed
 * by an 8-byte write sequence to the primary key, so duplicates come back in the order written.
 * Keys compare as unsigned bytes.
 */
public class SynkronixIndexedFile extends IndexedFile {
	private MVStore store;
	private MVMap<byte[], byte[]>[] maps;
	private MVMap<String, String> meta;
	/** the key of reference, its current place in that key's map, and whether READ NEXT reads it */
	private int keyRef;
	private byte[] position;
	private boolean inclusive;
	private boolean atEnd;
	/** the primary key of the record last read, for sequential REWRITE and DELETE */
	private byte[] lastRead;
	private byte[] lastWritten;

	public SynkronixIndexedFile() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized boolean open(int mode) {
		// A second open without a close is refused with -41 and leaves the store as it is; because
		// open answers true only on success, fail's result is negated.
		if (isOpen()) return !fail(-41);
		File f = new File(filename);
		// Output mode means the write bit set without read or extend, so MODE_READ|MODE_WRITE is
		// not output.
		boolean output = (mode & (MODE_READ | MODE_WRITE | MODE_EXTEND)) == MODE_WRITE;
		int status = 0;
		// Output mode and the remove bit both start from an empty file by deleting the old one
		// before the store opens it.
		if (output || (mode & MODE_REMOVE) != 0) {
			f.delete();
		} else if (!f.isFile()) {
			// A missing non-optional file fails with -35; a missing optional one goes on with
			// status -5, and when the write bit is set the store creates the file.
			if (!optional) return !fail(-35);
			status = -5;
		}
		try {
			// an OPTIONAL file that is missing is opened INPUT as an empty file in memory
			store = new MVStore.Builder().fileName(status != 0 && (mode & MODE_WRITE) == 0 ? null : filename).open();
		} catch (RuntimeException e) {
			// A failure of the store gives -93 when the file exists and -37 when it does not.
			return !fail(f.isFile() ? -93 : -37);
		}
		meta = store.openMap("meta");
		String layout = layout();
		// putIfAbsent records the layout in a new file; an existing file with a different recorded
		// layout is closed again and refused with -39. Example layout with a unique 8-byte key at
		// 0 and a 20-byte duplicates key at 8: "0,8 8,20d ".
		if (meta.putIfAbsent("keys", layout) != null && !meta.get("keys").equals(layout)) {
			store.close();
			return !fail(-39);
		}
		maps = new MVMap[numberOfKeys];
		// Map 0 holds the records; the alternate-key maps are named key1, key2 and so on, after
		// their place in keyArray.
		for (int i = 0; i < numberOfKeys; i++) maps[i] = store.openMap(i == 0 ? "data" : "key" + i);
		openMode = mode;
		// Each open forgets any earlier position, so the first READ NEXT starts at the lowest
		// primary key.
		keyRef = 0;
		position = null;
		inclusive = true;
		atEnd = false;
		lastRead = lastWritten = null;
		setIOStatus(status);
		return true;
	}

	/** The keys' places and sizes, which must match those the file was made with. */
	private String layout() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numberOfKeys; i++) sb.append(keyArray[i].getRecordPosition()).append(',').append(keyArray[i].getSize()).append(isKeyDuplicates[i] ? "d " : " ");
		return sb.toString();
	}

	@Override
	public synchronized boolean close(int mode) {
		if (isOpen()) store.close();
		return closed();
	}

	@Override
	public boolean deleteFile() {
		return deleteLocal();
	}

	// keys

	private byte[] key(byte[] record, int i) {
		int pos = keyArray[i].getRecordPosition();
		// copyOfRange zero-fills when the record ends before the key does, so a short record still
		// yields a full-size key.
		return Arrays.copyOfRange(record, pos, pos + keyArray[i].getSize());
	}

	private int keyIndex(Variable key) {
		// null means the current key of reference. A Variable is matched first by identity and
		// then by record position; an unknown one falls back to the primary key.
		if (key == null) return keyRef;
		for (int i = 0; i < numberOfKeys; i++) if (keyArray[i] == key) return i;
		for (int i = 0; i < numberOfKeys; i++) if (keyArray[i].getRecordPosition() == key.getRecordPosition()) return i;
		return 0;
	}

	private int keyIndex(int keyOffset) {
		for (int i = 0; i < numberOfKeys; i++) if (keyArray[i].getRecordPosition() == keyOffset) return i;
		return -1;
	}

	/** value padded to the length of the map's keys with pad (0 or 0xFF) */
	private byte[] pad(int i, byte[] value, int pad) {
		// Alternate map keys carry an 8-byte sequence after the value, so their length is size
		// plus 8. Padding with 0 gives the lowest map key that begins with value, and padding with
		// 0xFF the highest. Example: a 4-byte alternate key value AB padded with 0 becomes A, B
		// and ten zero bytes.
		byte[] k = Arrays.copyOf(value, keyArray[i].getSize() + (i == 0 ? 0 : 8));
		Arrays.fill(k, value.length, k.length, (byte) pad);
		return k;
	}

	private static boolean startsWith(byte[] k, byte[] value) {
		// k is null when a map search found nothing, which counts as no match.
		return k != null && Arrays.equals(k, 0, value.length, value, 0, value.length);
	}

	private byte[] primary(int i, byte[] k) {
		return i == 0 ? k : maps[i].get(k);
	}

	/** Removes the alternate-key entries of a record. */
	private void removeKeys(byte[] pk, byte[] record) {
		for (int i = 1; i < numberOfKeys; i++) {
			byte[] value = key(record, i);
			// Every entry starting with value is walked in order, and only the one that points at
			// this record's primary key is removed.
			for (byte[] k = maps[i].ceilingKey(pad(i, value, 0)); startsWith(k, value); k = maps[i].higherKey(k)) {
				if (Arrays.equals(maps[i].get(k), pk)) {
					maps[i].remove(k);
					break;
				}
			}
		}
	}

	/** Status 22 when a new value of a unique alternate key is taken by another record. */
	private boolean uniqueKeysTaken(byte[] pk, byte[] record) {
		for (int i = 1; i < numberOfKeys; i++) {
			if (isKeyDuplicates[i]) continue;
			byte[] value = key(record, i);
			// A unique key has at most one entry per value, so the first entry decides. It is
			// taken only when it belongs to another primary key, which lets a rewrite keep its own
			// value.
			byte[] k = maps[i].ceilingKey(pad(i, value, 0));
			if (startsWith(k, value) && !Arrays.equals(maps[i].get(k), pk)) return true;
		}
		return false;
	}

	/** Adds the alternate-key entries; true when a duplicate key value was added (status 02). */
	private boolean addKeys(byte[] pk, byte[] record) {
		boolean duplicate = false;
		// The counter lives in the meta map, so it survives close and reopen; it advances once per
		// write or rewrite.
		long sequence = Long.parseLong(meta.getOrDefault("sequence", "0")) + 1;
		meta.put("sequence", Long.toString(sequence));
		for (int i = 1; i < numberOfKeys; i++) {
			byte[] value = key(record, i);
			// The test runs before the put, so the record's own new entry is not counted as a
			// duplicate.
			duplicate |= startsWith(maps[i].ceilingKey(pad(i, value, 0)), value);
			// putLong is big-endian and keys compare as unsigned bytes, so among equal values the
			// 5th write sorts before the 12th.
			maps[i].put(ByteBuffer.allocate(value.length + 8).put(value).putLong(sequence).array(), pk);
		}
		return duplicate;
	}

	// records

	private byte[] recordBytes(Variable from) {
		byte[] record = from.getBytes();
		// The length comes from dependingOn, otherwise from recordTo; the record is cut only when
		// that length is positive and shorter, so a length of 0 keeps the whole area.
		int length = dependingOn != null ? dependingOn.toInt() : recordTo;
		return length > 0 && length < record.length ? Arrays.copyOf(record, length) : record;
	}

	/** Copies a record to into (space-filled) and sets the record length. */
	private boolean deliver(Variable into, byte[] record) {
		// A null record means the read failed with its status already set, and true is passed
		// back.
		if (record == null) return true;
		if (into != null) into.move(record);
		if (dependingOn != null) dependingOn.move(record.length);
		return false;
	}

	private boolean readable() {
		// When the file is not opened for reading, this records -47 through fail and yields the
		// negation of fail's result.
		return (openMode & MODE_READ) != 0 || !fail(-47);
	}

	/**
	 * Reads the record at map key k of key i and makes it the current one; status 02 when the next
	 * record has the same alternate key.
	 */
	private byte[] fetch(int i, byte[] k) {
		byte[] pk = primary(i, k);
		byte[] record = maps[0].get(pk);
		keyRef = i;
		position = k;
		// With inclusive false, the next READ NEXT moves past this entry rather than reading it
		// again.
		inclusive = false;
		lastRead = pk;
		// Dropping the 8-byte sequence from k gives the alternate value, and a following entry
		// with the same value sets -2; primary keys and unique keys always get 0.
		setIOStatus(i > 0 && isKeyDuplicates[i] && startsWith(maps[i].higherKey(k), Arrays.copyOf(k, k.length - 8)) ? -2 : 0);
		return record;
	}

	private byte[] readKey(int i, byte[] value) {
		if (!readable()) return null;
		// The ceiling of the zero-padded value is the first entry with exactly that value, which
		// for duplicates is the earliest written; when there is none the result is -23.
		byte[] k = maps[i].ceilingKey(pad(i, value, 0));
		if (!startsWith(k, value)) {
			setIOStatus(-23);
			return null;
		}
		atEnd = false;
		return fetch(i, k);
	}

	private byte[] readNextRecord(boolean next) {
		if (!readable()) return null;
		// Once the end has been hit, further reads fail with -46 until START, READ FIRST or READ
		// LAST clears atEnd.
		if (atEnd) {
			setIOStatus(-46);
			return null;
		}
		MVMap<byte[], byte[]> map = maps[keyRef];
		byte[] k;
		// Without a position, as after open or READ FIRST/LAST, the walk starts at the first or
		// last entry; after START, inclusive lets the positioned entry itself be read.
		if (position == null) {
			k = next ? map.firstKey() : map.lastKey();
		} else if (next) {
			k = inclusive ? map.ceilingKey(position) : map.higherKey(position);
		} else {
			k = inclusive ? map.floorKey(position) : map.lowerKey(position);
		}
		if (k == null) {
			atEnd = true;
			setIOStatus(-10);
			return null;
		}
		return fetch(keyRef, k);
	}

	@Override
	public synchronized boolean read(Variable into, Variable keyIs, int mode, Numeric timeout) {
		int i = keyIndex(keyIs == null ? keyArray[0] : keyIs);
		return deliver(into, readKey(i, keyArray[i].getBytes()));
	}

	@Override
	public synchronized boolean read(Variable into, int mode, Numeric timeout) {
		// Access mode 1 reads the next record; the other modes read by the primary key's current
		// value.
		return accessMode == 1 ? readNext(into, mode, timeout) : read(into, keyArray[0], mode, timeout);
	}

	@Override
	public synchronized boolean readNext(Variable into, int mode, Numeric timeout) {
		return deliver(into, readNextRecord(true));
	}

	@Override
	public synchronized boolean readPrevious(Variable into, int mode, Numeric timeout) {
		return deliver(into, readNextRecord(false));
	}

	@Override
	public synchronized boolean readFirst(Variable into, int mode, Numeric timeout) {
		position = null;
		atEnd = false;
		return readNext(into, mode, timeout);
	}

	@Override
	public synchronized boolean readLast(Variable into, int mode, Numeric timeout) {
		position = null;
		atEnd = false;
		return readPrevious(into, mode, timeout);
	}

	@Override
	public synchronized byte[] readNetwork(boolean seqOverride, int keyOffset, byte[] keyData, int mode, double timeout) {
		// seqOverride reads the next record. Otherwise the key is found by its record offset, and
		// an offset that matches no key gives -23.
		if (seqOverride) return readNextRecord(true);
		int i = keyIndex(keyOffset);
		if (i < 0) {
			setIOStatus(-23);
			return null;
		}
		return readKey(i, keyData);
	}

	// START

	/** Positions key i on value (the whole key or a leading part of it). */
	private boolean startOn(int i, byte[] value, int mode) {
		if (!readable()) return true;
		MVMap<byte[], byte[]> map = maps[i];
		byte[] k;
		switch (mode) {
			// Mode 0 needs an entry starting with value, so a leading part of a key also matches.
			// Mode 2 takes the first entry past all that start with value, -1 the last entry at or
			// below them, -2 the last entry before them, and any other mode the first entry at or
			// above value.
			case 0: k = map.ceilingKey(pad(i, value, 0)); if (!startsWith(k, value)) k = null; break;
			case 2: k = map.higherKey(pad(i, value, 0xFF)); break;
			case -1: k = map.floorKey(pad(i, value, 0xFF)); break;
			case -2: k = map.lowerKey(pad(i, value, 0)); break;
			default: k = map.ceilingKey(pad(i, value, 0)); break;
		}
		// A failed START sets atEnd, so a following READ NEXT gets -46 instead of reading from an
		// old position.
		atEnd = k == null;
		if (atEnd) return fail(-23);
		keyRef = i;
		position = k;
		inclusive = true;
		setIOStatus(0);
		return false;
	}

	@Override
	public synchronized boolean start(int mode, Variable key) {
		int i = keyIndex(key);
		// With no key named, the current key of reference is used, with its value taken from the
		// record area.
		return startOn(i, (key == null ? keyArray[i] : key).getBytes(), mode);
	}

	@Override
	public synchronized boolean start(int mode, int keyOffset, byte[] replacementData) {
		int i = keyIndex(keyOffset);
		if (i < 0) return fail(-23);
		// replacementData, when given, is used instead of the key's own bytes as the value to
		// position on.
		return startOn(i, replacementData != null ? replacementData : keyArray[i].getBytes(), mode);
	}

	// WRITE, REWRITE, DELETE

	private boolean badLength(byte[] record) {
		// A recordTo of 0 sets no upper limit. Example: with recordFrom 10 and recordTo 80,
		// lengths 10 to 80 pass, while 9 and 81 give -44.
		return record.length < recordFrom || (recordTo > 0 && record.length > recordTo);
	}

	@Override
	public synchronized boolean write(Variable from, int mode, Numeric timeout) {
		// WRITE needs the write bit, and a file opened with read but without extend refuses it in
		// sequential access; both cases give -48.
		if ((openMode & MODE_WRITE) == 0 || (openMode & (MODE_READ | MODE_EXTEND)) == MODE_READ && accessMode == 1) return fail(-48);
		byte[] record = recordBytes(from);
		if (badLength(record)) return fail(-44);
		byte[] pk = key(record, 0);
		// sequential access writes in ascending key order
		if (accessMode == 1 && lastWritten != null && Arrays.compareUnsigned(pk, lastWritten) <= 0) return fail(-21);
		// A taken primary key or unique alternate key gives -22 before anything is stored, so a
		// refused write changes no map.
		if (maps[0].containsKey(pk) || uniqueKeysTaken(pk, record)) return fail(-22);
		maps[0].put(pk, record);
		lastWritten = pk;
		// The record is stored before its alternate entries, and -2 reports a duplicate alternate
		// key value.
		setIOStatus(addKeys(pk, record) ? -2 : 0);
		return false;
	}

	@Override
	public synchronized boolean rewrite(Variable from) {
		if (!isIO()) return fail(-49);
		byte[] record = recordBytes(from);
		byte[] pk = key(record, 0);
		// A sequential REWRITE must carry the record last read: without a read the result is -43,
		// and with a changed primary key it is -21.
		if (accessMode == 1 && !Arrays.equals(pk, lastRead)) return fail(lastRead == null ? -43 : -21);
		byte[] old = maps[0].get(pk);
		if (old == null) return fail(-23);
		if (badLength(record)) return fail(-44);
		if (uniqueKeysTaken(pk, record)) return fail(-22);
		// The old record's alternate entries are removed before the new ones are added, so a
		// changed alternate key leaves no entry under its old value.
		removeKeys(pk, old);
		maps[0].put(pk, record);
		setIOStatus(addKeys(pk, record) ? -2 : 0);
		return false;
	}

	@Override
	public synchronized boolean delete() {
		if (!isIO()) return fail(-49);
		if (accessMode == 1 && lastRead == null) return fail(-43);
		// A sequential DELETE removes the record last read; a random DELETE takes the primary key
		// from the record area.
		return deleteKey(accessMode == 1 ? lastRead : keyArray[0].getBytes());
	}

	@Override
	public synchronized boolean delete(byte[] keyData, int mode, double timeout) {
		if (!isIO()) return fail(-49);
		return deleteKey(keyData);
	}

	private boolean deleteKey(byte[] pk) {
		byte[] old = maps[0].remove(pk);
		if (old == null) return fail(-23);
		removeKeys(pk, old);
		// Clearing lastRead makes a second sequential DELETE or REWRITE without a new READ fail
		// with -43.
		lastRead = null;
		setIOStatus(0);
		return false;
	}
}
