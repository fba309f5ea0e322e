/*
 * Lays a 10-byte REC and a 2-byte FS over 12 bytes of memory and declares a line sequential
 * seqFile through RecordFile.getSeqFile with that status; open, write and read report through FS,
 * and tests reach file directly to close it.
 */
package com.welbenex.ecs.exec.fileprotocol;

import com.welbenex.ecs.exec.Context;
import com.welbenex.ecs.exec.Memory;
import com.welbenex.ecs.exec.RecordFile;
import com.welbenex.ecs.exec.Variable;
import com.welbenex.ecs.exec.seqFile;

/** A line sequential file of 10-byte records with a FILE STATUS, as a generated program declares it. */
final class LineFile {
	private final Memory memory = new Memory(12);
	private final Variable record = new Variable();
	private final Variable status = new Variable();
	final seqFile file;

	LineFile(String name) {
		record.declare(memory, 0, 10, "REC", null, null, null, null, null, 0);
		status.declare(memory, 10, 2, "FS", null, null, null, null, null, 0);
		file = RecordFile.getSeqFile(new Context(), name).declare(false, name, 0, null, (char) 0, status, 0, 0, false, 10, 10, null, false,
				null, 0, null, 0, null, 0, null, 0, null, 0);
		file.setLineSequential(true);
	}

	/** OPEN in that mode (1 INPUT, 10 OUTPUT); the status. */
	String open(int mode) {
		file.open(mode);
		return status.toText();
	}

	void write(String... records) {
		for (String text : records) {
			record.move(text);
			// Each record goes out from REC padded to ten, so APPLE is read back as APPLE and five
			// spaces.
			file.write(record, 0, null);
		}
	}

	/** READs count records: each record, or the status where the READ failed, followed by '|'. */
	String read(int count) {
		StringBuilder s = new StringBuilder();
		// read returns true when it fails, and the status then stands in for the record.
		for (int i = 0; i < count; i++) s.append(file.read(record) ? status.toText() : record.toText()).append('|');
		return s.toString();
	}
}
