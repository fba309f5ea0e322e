/*
 * Opens, reads, writes and positions one file, either through a FileProtocol chosen by the name's
 * prefix or through a local RandomAccessFile. The constructor picks the route once, and every
 * later call checks protocol first. Otherwise it uses the RandomAccessFile that open creates, so
 * open must come before any read, write, seek or length. Local failures come back as negative
 * status numbers rather than as exceptions.
 */
package com.welbenex.ecs.exec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file by name. "proto:name" goes to the class fileprotocol.proto (a FileProtocol); anything else,
 * a drive letter such as "C:\x" included, is a local file. Calls that fail return a negated file
 * status (-35 not found, -37 not permitted, -30 other error).
 */
public class smartFile implements FileConstants {
	/** the name as given, its protocol included */
	final String name;
	private final String filename;
	private FileProtocol protocol;
	private RandomAccessFile file;
	private int mode;

	public smartFile(String name) {
		this.name = name;
		int colon = name.indexOf(':');
		// colon > 1 needs at least two characters before the ':', so a drive path such as "C:\x"
		// stays a local path.
		if (colon > 1) {
			String proto = name.substring(0, colon).toLowerCase();
			try {
				protocol = (FileProtocol) Class.forName("com.welbenex.ecs.exec.fileprotocol." + proto).getDeclaredConstructor().newInstance();
				name = name.substring(colon + 1);
			} catch (Throwable t) {
				// If the protocol class cannot be loaded or built, filename keeps the whole name,
				// prefix included, and it is used as a local path.
				protocol = null;
			}
		}
		filename = name;
	}

	public boolean exists() {
		// A protocol file always counts as present; only local names are checked on disk.
		return protocol != null || new File(filename).isFile();
	}

	/**
	 * Opens with the FileConstants mode bits. Without MODE_CREATE a missing local file gives -35;
	 * MODE_REMOVE empties the file; MODE_EXTEND positions at the end. A protocol is told whether the
	 * file is line sequential.
	 */
	public int open(int mode, boolean lineSequential) {
		this.mode = mode;
		if (protocol != null) {
			protocol.init(filename, lineSequential);
			return protocol.open(mode);
		}
		File f = new File(filename);
		if (!f.isFile() && (mode & MODE_CREATE) == 0) return -35;
		try {
			// Any writing, extending, creating or emptying bit opens read-write, and "rw" makes a
			// missing file, which is how MODE_CREATE takes effect.
			file = new RandomAccessFile(f, (mode & (MODE_WRITE | MODE_EXTEND | MODE_CREATE | MODE_REMOVE)) != 0 ? "rw" : "r");
			if ((mode & MODE_REMOVE) != 0) file.setLength(0);
			if ((mode & MODE_EXTEND) != 0) file.seek(file.length());
			return 0;
		} catch (IOException | SecurityException e) {
			// A file that exists but could not be opened is reported as not permitted; otherwise
			// the failure is a general error.
			return f.exists() ? -37 : -30;
		}
	}

	public int close() {
		if (protocol != null) return protocol.close(mode);
		try {
			if (file != null) file.close();
			file = null;
			return 0;
		} catch (IOException e) {
			return -30;
		}
	}

	/** Returns the count read, 0 at end of file. */
	public int read(byte[] data, int offset, int length) {
		if (protocol != null) return protocol.read(data, offset, length);
		try {
			int total = 0;
			// RandomAccessFile.read may return fewer bytes than asked, so the loop goes on until
			// length is reached or the file ends; a short count means the end was reached.
			while (total < length) {
				int n = file.read(data, offset + total, length - total);
				if (n < 0) break;
				total += n;
			}
			return total;
		} catch (IOException e) {
			return -30;
		}
	}

	public int write(byte[] data, int offset, int length) {
		if (protocol != null) return protocol.write(data, offset, length);
		try {
			file.write(data, offset, length);
			return length;
		} catch (IOException e) {
			return -30;
		}
	}

	public long getFilePointer() {
		if (protocol != null) return protocol.getFilePointer();
		try {
			return file.getFilePointer();
		} catch (IOException e) {
			return -30;
		}
	}

	public int seek(long position) {
		if (protocol != null) return protocol.seek(position);
		try {
			file.seek(position);
			return 0;
		} catch (IOException e) {
			return -30;
		}
	}

	public long length() {
		if (protocol != null) return protocol.length();
		try {
			return file.length();
		} catch (IOException e) {
			return -30;
		}
	}

	/** The RandomAccessFile of a local file (for the lock classes), or the protocol's object. */
	public Object getObject() {
		return protocol != null ? protocol.getObject() : file;
	}
}
