/*
 * Lays REC-KEY (bytes 0..3) and REC-ALT (4..6) inside REC, with FS after it at 12..13, so moving a
 * key changes the record and each call's status is read from FS. declare builds an idxFile on a
 * name, and write, next, previous and rewriteOf return either the status or the trimmed record.
 * ServiceTest reuses these helpers against a remote file.
 */
package com.welbenex.ecs.exec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An indexed file as a generated program uses it: record of 12, key 0..3, alternate key 4..6 with duplicates. */
class SynkronixIndexedFileTest {
	final Memory memory = new Memory(14);
	final Variable record = new Variable();
	final Variable key = new Variable();
	final Variable alt = new Variable();
	final Variable status = new Variable();

	SynkronixIndexedFileTest() {
		record.declare(memory, 0, 12, "REC", null, null, null, key, null, 0);
		key.declare(memory, 0, 4, "REC-KEY", null, null, record, null, alt, 0);
		alt.declare(memory, 4, 3, "REC-ALT", null, null, record, null, null, 0);
		status.declare(memory, 12, 2, "FS", null, null, null, null, null, 0);
	}

	idxFile declare(String name, int access) {
		return RecordFile.getIdxFile(new Context(), name).declare(false, name, 0, status, access, key, 0, 0, false, 12, 12, null, 0)
				.alternateKey(alt, 512).endDeclare();
	}

	String write(idxFile f, String rec) {
		record.move(rec);
		f.write(record);
		return status.toText();
	}

	String next(idxFile f) {
		// readNext returns true when it fails, so the result is then the status, such as 10 at the
		// end, and otherwise the record.
		return f.readNext(record) ? status.toText() : record.toText().trim();
	}

	@Test
	void writeReadStartRewriteDeleteAndReopen(@TempDir Path dir) {
		String name = new File(dir.toFile(), "cust.dat").getPath();
		idxFile f = declare(name, 4);
		assertTrue(f.open(10));
		assertEquals("00", write(f, "0002BBBtwo"));
		assertEquals("00", write(f, "0001AAAone"));
		assertEquals("02", write(f, "0003AAAthree"));
		// keys compare as unsigned bytes: 0xE9 comes after the digits
		assertEquals("00", write(f, "\u00e9001ZZZhigh"));
		assertEquals("22", write(f, "0001ZZZdup"));
		f.close();

		assertTrue(f.open(11));
		key.move("0002");
		assertFalse(f.read(record, key));
		assertEquals("0002BBBtwo", record.toText().trim());
		key.move("0009");
		assertTrue(f.read(record, key));
		assertEquals("23", status.toText());
		assertTrue(f.useException());

		key.move("0002");
		// As the test expects, 1 positions at the first key not below 0002, -2 at the last key
		// below it (0001), 2 fails with 23 above the highest key, and -1 lands on 0003 itself for
		// previous.
		assertFalse(f.start(1, key));
		assertEquals("0002BBBtwo", next(f));
		assertEquals("0003AAAthree", next(f));
		assertEquals("\u00e9001ZZZhigh", next(f));
		assertEquals("10", next(f));
		assertTrue(f.useAtEnd());
		key.move("0002");
		assertFalse(f.start(-2, key));
		assertEquals("0001AAAone", next(f));
		key.move("\u00e9001");
		assertTrue(f.start(2, key));
		assertEquals("23", status.toText());
		// After the failed start, a sequential read is refused with 46.
		assertEquals("46", next(f));
		key.move("0003");
		assertFalse(f.start(-1, key));
		assertEquals("0003AAAthree", previous(f));
		assertEquals("0002BBBtwo", previous(f));

		alt.move("AAA");
		assertFalse(f.start(0, alt));
		assertEquals("0001AAAone", next(f));
		// 02 after 0001 because another record with AAA follows; equal alternate keys come back in
		// the order they were written.
		assertEquals("02", status.toText());
		assertEquals("0003AAAthree", next(f));
		assertEquals("0002BBBtwo", next(f));

		assertEquals("00", rewriteOf(f, "0001CCCuno"));
		assertEquals("23", rewriteOf(f, "0007CCCnone"));
		key.move("0003");
		// delete takes its key from REC-KEY, so the second delete of 0003 finds nothing and sets
		// 23.
		assertFalse(f.delete());
		assertTrue(f.delete());
		assertEquals("23", status.toText());
		f.close();

		assertTrue(f.open(1));
		// Opened with mode 1, a write is refused with 48 and reading starts at the lowest key.
		assertEquals("48", write(f, "0005EEEfive"));
		assertEquals("0001CCCuno", next(f));
		assertEquals("0002BBBtwo", next(f));
		assertEquals("\u00e9001ZZZhigh", next(f));
		assertEquals("10", next(f));
		alt.move("CCC");
		assertFalse(f.read(record, alt));
		assertEquals("0001CCCuno", record.toText().trim());
		alt.move("AAA");
		assertTrue(f.read(record, alt));
		f.close();
		assertTrue(f.deleteFile());
		assertFalse(f.open(1));
		assertEquals("35", status.toText());
	}

	String previous(idxFile f) {
		return f.readPrevious(record) ? status.toText() : record.toText().trim();
	}

	String rewriteOf(idxFile f, String rec) {
		record.move(rec);
		f.rewrite(record);
		return status.toText();
	}
}
