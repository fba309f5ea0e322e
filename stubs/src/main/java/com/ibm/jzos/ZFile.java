/*
 * Stand-in for the mainframe record-file class (com.ibm.jzos.ZFile), which no registry serves
 * here: record I/O on a local file. The name is a local path ("//'A.B'" becomes "A.B"); the
 * options start with the mode r, w or a, and a "+" allows update. Each record is kept as a 4-byte
 * big-endian length and its bytes. The records are read when the file opens and written back
 * when it closes. locate positions reading, in file order: option 0 at the first record, 1 at
 * the last, 2 at the first whose leading bytes equal the key, 3 at the first whose leading bytes
 * are equal or greater (unsigned).
 */
package com.ibm.jzos;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZFile {
	/** The locate options. */
	private static final int FIRST = 0;
	private static final int LAST = 1;
	private static final int GREATER_OR_EQUAL = 3;

	private final File file;
	private final boolean writable;
	private final boolean updatable;
	private final List<byte[]> records = new ArrayList<>();
	private int next;
	private int last = -1;
	private boolean open = true;

	public ZFile(String name, String options) throws ZFileException {
		file = new File(name.replaceAll("^//'?|'$", ""));
		String mode = options.split(",")[0].trim();
		updatable = mode.contains("+");
		writable = updatable || mode.startsWith("w") || mode.startsWith("a");
		if (!mode.startsWith("w")) {
			if (!file.exists()) {
				if (mode.startsWith("r")) throw new ZFileException(file.getPath(), "not found");
			} else {
				try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
					while (in.available() > 0) {
						byte[] rec = new byte[in.readInt()];
						in.readFully(rec);
						records.add(rec);
					}
				} catch (IOException e) {
					throw new ZFileException(file.getPath(), e.toString());
				}
			}
		}
		next = mode.startsWith("a") ? records.size() : 0;
	}

	public void close() throws ZFileException, RcException {
		if (!open) throw new RcException(file.getPath() + " is not open", 8);
		open = false;
		if (!writable) return;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			for (byte[] rec : records) {
				out.writeInt(rec.length);
				out.write(rec);
			}
		} catch (IOException e) {
			throw new ZFileException(file.getPath(), e.toString());
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bytes.writeTo(out);
		} catch (IOException e) {
			throw new ZFileException(file.getPath(), e.toString());
		}
	}

	public boolean locate(byte[] key, int options) throws ZFileException {
		return locate(key, 0, key.length, options);
	}

	public boolean locate(byte[] key, int off, int len, int options) throws ZFileException {
		checkOpen();
		last = -1;
		if (options == FIRST || options == LAST) {
			next = options == FIRST ? 0 : records.size() - 1;
			return !records.isEmpty();
		}
		byte[] k = Arrays.copyOfRange(key, off, off + len);
		for (int i = 0; i < records.size(); i++) {
			byte[] rec = records.get(i);
			int c = Arrays.compareUnsigned(rec, 0, Math.min(len, rec.length), k, 0, len);
			if (c == 0 || (options == GREATER_OR_EQUAL && c > 0)) {
				next = i;
				return true;
			}
		}
		next = records.size();
		return false;
	}

	/** Reads the next record into rec; returns its length (at most rec.length), or -1 at the end. */
	public int read(byte[] rec) throws ZFileException {
		checkOpen();
		if (next >= records.size()) {
			last = -1;
			return -1;
		}
		last = next++;
		byte[] r = records.get(last);
		int n = Math.min(r.length, rec.length);
		System.arraycopy(r, 0, rec, 0, n);
		return n;
	}

	public void write(byte[] rec, int off, int len) throws ZFileException {
		checkWritable();
		records.add(next++, Arrays.copyOfRange(rec, off, off + len));
		last = -1;
	}

	/** Replaces the record read last. */
	public void update(byte[] rec, int off, int len) throws ZFileException {
		checkLastRead();
		records.set(last, Arrays.copyOfRange(rec, off, off + len));
	}

	/** Deletes the record read last. */
	public void delrec() throws ZFileException {
		checkLastRead();
		records.remove(last);
		next = last;
		last = -1;
	}

	private void checkOpen() throws ZFileException {
		if (!open) throw new ZFileException(file.getPath(), "not open");
	}

	private void checkWritable() throws ZFileException {
		checkOpen();
		if (!writable) throw new ZFileException(file.getPath(), "opened for reading only");
	}

	private void checkLastRead() throws ZFileException {
		checkWritable();
		if (!updatable) throw new ZFileException(file.getPath(), "not opened for update");
		if (last < 0) throw new ZFileException(file.getPath(), "no record was read");
	}
}
